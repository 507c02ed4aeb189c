package com.brivalio.hdsec.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import m.c.a.a;
import m.c.a.g_2;
import m.c.a.i.c;

/**
 * Maps User to the USER table, keyed by the text user id.
 */
public class UserDao extends a<User, String> {

    public static final String TABLENAME = "USER";

    public static class Properties {
        /**
         * Indexes 0 to 10 must stay in step with the CREATE TABLE order, the bind positions (index
         * plus 1) and the readEntity offsets.
         */
        public final static g_2 UserId = new g_2(0, String.class, "userId", true, "USER_ID");
        public final static g_2 UserName = new g_2(1, String.class, "userName", false, "USER_NAME");
        public final static g_2 Pinyin = new g_2(2, String.class, "pinyin", false, "PINYIN");
        public final static g_2 Sex = new g_2(3, String.class, "sex", false, "SEX");
        public final static g_2 Orgname = new g_2(4, String.class, "orgname", false, "ORGNAME");
        public final static g_2 Department = new g_2(5, String.class, "department", false, "DEPARTMENT");
        public final static g_2 Title = new g_2(6, String.class, "title", false, "TITLE");
        public final static g_2 Tel = new g_2(7, String.class, "tel", false, "TEL");
        public final static g_2 Imgpath = new g_2(8, String.class, "imgpath", false, "IMGPATH");
        /**
         * visitTime is the only non-text column; it is stored as INTEGER milliseconds from
         * Date.getTime().
         */
        public final static g_2 VisitTime = new g_2(9, java.util.Date.class, "visitTime", false, "VISIT_TIME");
        public final static g_2 TitleId = new g_2(10, String.class, "titleId", false, "TITLE_ID");
    }


    public UserDao(m.c.a.k.a config) {
        super(config);
    }
    
    public UserDao(m.c.a.k.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(m.c.a.i.a db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is NOT NULL, so a user without an id cannot be inserted.
        db.a("CREATE TABLE " + constraint + "\"USER\" (" + //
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
    public static void dropTable(m.c.a.i.a db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c stmt, User entity) {
        // Clearing first stops values from a previously bound entity remaining when this entity
        // has nulls.
        stmt.b();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.a(1, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.a(2, userName);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.a(3, pinyin);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.a(4, sex);
        }
 
        String orgname = entity.getOrgname();
        if (orgname != null) {
            stmt.a(5, orgname);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.a(6, department);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.a(7, title);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.a(8, tel);
        }
 
        String imgpath = entity.getImgpath();
        if (imgpath != null) {
            stmt.a(9, imgpath);
        }
 
        java.util.Date visitTime = entity.getVisitTime();
        if (visitTime != null) {
            // Stores the epoch milliseconds, so a time of 1000 ms is saved as 1000 and read back
            // as new Date(1000).
            stmt.a(10, visitTime.getTime());
        }
 
        String titleId = entity.getTitleId();
        if (titleId != null) {
            stmt.a(11, titleId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Mirrors the other bindValues for the platform statement; keep both in the same column
        // order.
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
            // Same millisecond encoding as the other bind method, so both statement paths store
            // the same value.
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
        // userId is column 0, so the key is read from the base offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    @Override
    protected final String updateKeyAfterInsert(User entity, long rowId) {
        // The text user id is the key; the row id from the insert is not used.
        return entity.getUserId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(User entity) {
        // A null entity returns a null key rather than throwing.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(User entity) {
        // Throws on a null entity, unlike getKey.
        return entity.getUserId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // The offset allows reading from a cursor whose columns start later, for example in a
        // join; null columns become null fields.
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
        // Overwrites every field, including with nulls, so the entity exactly reflects the row.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSex(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrgname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDepartment(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImgpath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVisitTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setTitleId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    

}
