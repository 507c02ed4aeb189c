/*
 * Maps OrgBusi objects to the ORG_BUSI SQLite table for greenDAO. createTable and dropTable manage
 * the table. The bindValues methods write an entity's seven text fields into an insert or update
 * statement, and the readEntity methods rebuild an entity from a cursor row. The busno column is
 * both the primary key and the DAO key, so rows are identified by store number rather than by
 * SQLite row id. Property ordinals, the column order in createTable, bind indexes and cursor
 * offsets all follow one order and must change together.
 */
package com.brivalio.hdsec.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class OrgBusiDao extends AbstractDao<OrgBusi, String> {

    public static final String TABLENAME = "ORG_BUSI";

    /**
     * The first argument is the ordinal and the fourth marks the primary key. For example,
     * Properties.Pinyin names column PINYIN at position 3.
     */
    public static class Properties {
        public final static Property Busno = new Property(0, String.class, "busno", true, "BUSNO");
        public final static Property OrgTranCode = new Property(1, String.class, "orgTranCode", false, "ORG_TRAN_CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Pinyin = new Property(3, String.class, "pinyin", false, "PINYIN");
        public final static Property Tel = new Property(4, String.class, "tel", false, "TEL");
        public final static Property Address = new Property(5, String.class, "address", false, "ADDRESS");
        public final static Property Imgpath = new Property(6, String.class, "imgpath", false, "IMGPATH");
    }


    public OrgBusiDao(DaoConfig config) {
        super(config);
    }
    
    public OrgBusiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the positions read by readEntity: a cursor over this table
        // yields busno at offset+0 through imgpath at offset+6.
        db.execSQL("CREATE TABLE " + constraint + "\"ORG_BUSI\" (" + //
                "\"BUSNO\" TEXT PRIMARY KEY NOT NULL ," + // 0: busno
                "\"ORG_TRAN_CODE\" TEXT," + // 1: orgTranCode
                "\"NAME\" TEXT," + // 2: name
                "\"PINYIN\" TEXT," + // 3: pinyin
                "\"TEL\" TEXT," + // 4: tel
                "\"ADDRESS\" TEXT," + // 5: address
                "\"IMGPATH\" TEXT);"); // 6: imgpath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_BUSI\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrgBusi entity) {
        // The statement is reused across entities, so old bindings are cleared first. Without
        // this, a field that is null on this entity would keep the previous entity's value. Bind
        // indexes are one-based, ordinal plus one: pinyin has ordinal 3 and binds at 4.
        stmt.clearBindings();
 
        String busno = entity.getBusno();
        // Null fields are left unbound, which stores SQL NULL. A null busno therefore breaks the
        // NOT NULL key on insert.
        if (busno != null) {
            stmt.bindString(1, busno);
        }
 
        String orgTranCode = entity.getOrgTranCode();
        if (orgTranCode != null) {
            stmt.bindString(2, orgTranCode);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(4, pinyin);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(5, tel);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
 
        String imgpath = entity.getImgpath();
        if (imgpath != null) {
            stmt.bindString(7, imgpath);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrgBusi entity) {
        // Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement.
        // The two must stay identical.
        stmt.clearBindings();
 
        String busno = entity.getBusno();
        if (busno != null) {
            stmt.bindString(1, busno);
        }
 
        String orgTranCode = entity.getOrgTranCode();
        if (orgTranCode != null) {
            stmt.bindString(2, orgTranCode);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(4, pinyin);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(5, tel);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
 
        String imgpath = entity.getImgpath();
        if (imgpath != null) {
            stmt.bindString(7, imgpath);
        }
    }

    @Override
    protected final String updateKeyAfterInsert(OrgBusi entity, long rowId) {
        // The key is the text busno, not the row id, so rowId is ignored and the entity's own key
        // is returned unchanged.
        return entity.getBusno();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(OrgBusi entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getBusno();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OrgBusi entity) {
        // Needs a non-null entity. It returns false when busno is unset.
        return entity.getBusno() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows and refresh loaded entities in place.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public OrgBusi readEntity(Cursor cursor, int offset) {
        // offset is the column where this entity's block starts. It is non-zero when the row comes
        // from a query that also returns other tables' columns. Each column is checked with isNull
        // so that SQL NULL stays null.
        OrgBusi entity = new OrgBusi( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // busno
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orgTranCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pinyin
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tel
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // address
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // imgpath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrgBusi entity, int offset) {
        // Overwrites every field of an existing entity, the key included, from the same column
        // positions the constructor version uses.
        entity.setBusno(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOrgTranCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPinyin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImgpath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, matching BUSNO's position in the
        // table.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    

}
