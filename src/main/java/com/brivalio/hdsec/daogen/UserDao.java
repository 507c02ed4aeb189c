/*
 * Maps User objects to the USER SQLite table for greenDAO. createTable and dropTable manage the
 * table, bindValues copies an entity's eleven fields into a statement, and readEntity and readKey
 * rebuild them from a cursor. USER_ID is the text primary key and also the DAO key. Ten fields are
 * text. visitTime is a Date kept as an INTEGER of milliseconds, converted with getTime on write
 * and new Date on read. Property ordinals, column order, one-based bind indexes and cursor offsets
 * line up and have to be changed together.
 */
package com.brivalio.hdsec.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class UserDao extends AbstractDao<User, String> {

    /**
     * The same name appears as the quoted identifier in the SQL below, so the two must change
     * together.
     */
    public static final String TABLENAME = "USER";

    public static class Properties {
        /**
         * Ordinal 0 and the true flag make userId the primary key. A column's ordinal is its
         * position both in createTable and in readEntity's cursor block.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
        public final static Property Sex = new Property(3, String.class, "sex", false, "SEX");
        public final static Property Orgname = new Property(4, String.class, "orgname", false, "ORGNAME");
        public final static Property Department = new Property(5, String.class, "department", false, "DEPARTMENT");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Tel = new Property(7, String.class, "tel", false, "TEL");
        public final static Property Imgpath = new Property(8, String.class, "imgpath", false, "IMGPATH");
        /**
         * The only non-text property. Its Date is stored as a long, which matches the INTEGER
         * column below.
         */
        public final static Property VisitTime = new Property(9, java.util.Date.class, "visitTime", false, "VISIT_TIME");
        public final static Property TitleId = new Property(10, String.class, "titleId", false, "TITLE_ID");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Eleven columns in ordinal order. readEntity reads USER_ID at offset+0 through TITLE_ID
        // at offset+10.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"PINYIN\" TEXT," + // 2: pinyin
                "\"SEX\" TEXT," + // 3: sex
                "\"ORGNAME\" TEXT," + // 4: orgname
                "\"DEPARTMENT\" TEXT," + // 5: department
                "\"TITLE\" TEXT," + // 6: title
                "\"TEL\" TEXT," + // 7: tel
                "\"IMGPATH\" TEXT," + // 8: imgpath
                "\"VISIT_TIME\" INTEGER," + // 9: visitTime
                "\"TITLE_ID\" TEXT);"); // 10: titleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws. DaoMaster's upgrade path passes
        // true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Cleared first because the statement is reused. Otherwise a field left null below would
        // keep the value bound for the previous user. Indexes are ordinal plus one; for example,
        // visitTime has ordinal 9 and binds at 10.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        // Null values are not bound and end up as SQL NULL. For userId that breaks the NOT NULL
        // key on insert.
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(4, sex);
        }
 
        String orgname = entity.getOrgname();
        if (orgname != null) {
            stmt.bindString(5, orgname);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(6, department);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(8, tel);
        }
 
        String imgpath = entity.getImgpath();
        if (imgpath != null) {
            stmt.bindString(9, imgpath);
        }
 
        java.util.Date visitTime = entity.getVisitTime();
        if (visitTime != null) {
            // Stored as epoch milliseconds. A Date of 1500 ms binds the long 1500, and readEntity
            // turns it back into new Date(1500).
            stmt.bindLong(10, visitTime.getTime());
        }
 
        String titleId = entity.getTitleId();
        if (titleId != null) {
            stmt.bindString(11, titleId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Raw SQLiteStatement version of the binding above. Any change to the columns or their
        // order must be repeated here.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(4, sex);
        }
 
        String orgname = entity.getOrgname();
        if (orgname != null) {
            stmt.bindString(5, orgname);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(6, department);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(8, tel);
        }
 
        String imgpath = entity.getImgpath();
        if (imgpath != null) {
            stmt.bindString(9, imgpath);
        }
 
        java.util.Date visitTime = entity.getVisitTime();
        if (visitTime != null) {
            stmt.bindLong(10, visitTime.getTime());
        }
 
        String titleId = entity.getTitleId();
        if (titleId != null) {
            stmt.bindString(11, titleId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key column sits at the start of the entity's block, so a query returning several
        // tables passes the block's offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    @Override
    protected final String updateKeyAfterInsert(User entity, long rowId) {
        // The key is userId, not SQLite's row id, so rowId is unused and the entity keeps its own
        // key.
        return entity.getUserId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(User entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(User entity) {
        // Needs a non-null entity. It returns false when userId is unset, meaning the entity
        // cannot be found by key.
        return entity.getUserId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update and refresh loaded User entities.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Builds a new User from columns offset through offset+10. Each isNull check keeps SQL
        // NULL as null. This matters most for visitTime, since reading a NULL column as a long
        // would not give null.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pinyin
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // orgname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // department
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tel
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imgpath
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // visitTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // titleId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing User in place, key included, from the same column positions that
        // readEntity above uses.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSex(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrgname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDepartment(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImgpath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // The column is checked for NULL before the long is wrapped in a Date, so a missing visit
        // time stays null instead of becoming a Date.
        entity.setVisitTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setTitleId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    

}
