/*
 * Maps UserOrg objects to the two-column USER_ORG table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes an entity into a statement, and
 * readEntity builds or refills one from a cursor row. The table has no primary key, so every key
 * method returns null or false. The column order, USER_ID then BUSNO, is shared by Properties, the
 * CREATE statement, the bind indexes and the cursor offsets, so all four must change together.
 */
package com.brivalio.hdsec.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "USER_ORG".
 */
public class UserOrgDao extends AbstractDao<UserOrg, Void> {

    public static final String TABLENAME = "USER_ORG";

    /**
     * Properties of entity UserOrg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches bind index 1 and cursor offset + 0 below.
         */
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property Busno = new Property(1, String.class, "busno", false, "BUSNO");
    }


    public UserOrgDao(DaoConfig config) {
        super(config);
    }
    
    public UserOrgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: true gives CREATE TABLE IF NOT EXISTS "USER_ORG" ("USER_ID" TEXT,"BUSNO" TEXT);
        // false makes the statement fail if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ORG\" (" + //
                "\"USER_ID\" TEXT," + // 0: userId
                "\"BUSNO\" TEXT);"); // 1: busno
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ORG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserOrg entity) {
        // Cleared first because null fields are skipped below; without this, a skipped parameter
        // would keep the previous entity's value instead of binding as NULL.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            // Bind indexes start at 1, so column 0 uses index 1.
            stmt.bindString(1, userId);
        }
 
        String busno = entity.getBusno();
        if (busno != null) {
            stmt.bindString(2, busno);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserOrg entity) {
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String busno = entity.getBusno();
        if (busno != null) {
            stmt.bindString(2, busno);
        }
    }

    /**
     * No key column exists, so there is no key to read.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public UserOrg readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so offset 3 reads columns 3 and
        // 4; isNull turns SQL NULL into Java null.
        UserOrg entity = new UserOrg( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // busno
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserOrg entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBusno(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(UserOrg entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(UserOrg entity) {
        return null;
    }

    @Override
    public boolean hasKey(UserOrg entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
