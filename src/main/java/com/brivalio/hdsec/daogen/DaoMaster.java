/*
 * Sets up the greenDAO schema for the User, OrgBusi and UserOrg tables. The static helpers create
 * or drop all three tables, and the constructors register the three DAO classes under
 * SCHEMA_VERSION. newSession hands the resulting configs to a DaoSession. The nested open helpers
 * create the tables on a new database, and DevOpenHelper rebuilds them when an older stored
 * version is opened.
 */
package com.brivalio.hdsec.daogen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helpers. Raising it sends an existing database
     * through onUpgrade, which with DevOpenHelper discards every stored row.
     */
    public static final int SCHEMA_VERSION = 2;

    /**
     * With ifNotExists false, CREATE TABLE fails if the table already exists. onCreate passes
     * false because it runs on an empty database.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserDao.createTable(db, ifNotExists);
        OrgBusiDao.createTable(db, ifNotExists);
        UserOrgDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        UserDao.dropTable(db, ifExists);
        OrgBusiDao.dropTable(db, ifExists);
        UserOrgDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Each call builds a new DevOpenHelper and opens the database for writing, so creating or
        // upgrading the schema happens here on first use.
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // These calls are what put the three DAO configs into daoConfigMap. DaoSession looks each
        // one up and clones it, so a DAO missing here makes that lookup fail.
        registerDaoClass(UserDao.class);
        registerDaoClass(OrgBusiDao.class);
        registerDaoClass(UserOrgDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches entities by key, so loading the same key twice within one session
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Tables are dropped with IF EXISTS so the upgrade still works if one is absent, and
            // then they are recreated empty through onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
