/*
 * Reads and writes the local c_user contact table through one static SQLite handle, chosen by the
 * stored customer id. Call getInstance before any query: it runs init, which rebuilds the helper
 * and reopens the database when the customer id no longer matches, so callers always reach the
 * current customer's database. The two getPersonbyCache methods and getPersonOrgByCache map cursor
 * rows into Person objects. insertPersons and updateImgpath each write inside one transaction, and
 * userOrgExist reports whether c_user_org holds any row. Reads take the class-wide
 * synchronizedLock only around rawQuery.
 */
package com.brivalio.main.addresslist.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.SQLiteHelper;
import com.brivalio.main.addresslist.bean.Person;
import com.brivalio.main.common.util.RegUtil;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 通讯录DAO类数据层操作
 * 
 * 
 */
public class PersonDao {

    /**
     * Single instance; the database fields below are static, so every caller shares them.
     */
    private static PersonDao me;

    public final static String PERSON_TABLE_NAME = "c_user";

    /**
     * Helper and open handle for the database named after the current customer id; init replaces
     * them together.
     */
    private static SQLiteHelper dbHelper = null;
    private static SQLiteDatabase db = null;

    /**
     * Guards rawQuery calls in this class only; SignDao keeps its own separate lock.
     */
    private static Object synchronizedLock = new Object();
    private static final String TAG = PersonDao.class.getSimpleName();

    public static synchronized PersonDao getInstance() {
        if (me == null) {
            me = new PersonDao();
        }
        // Runs on every call, not only the first, so a changed key_customerid switches databases.
        // For example, if id A is stored and later B, init sees the helper name A differ from B
        // and rebuilds the helper.
        init(App.getInstance(), LocalStorageUtils.getInstance().get(
                "key_customerid"));
        return me;
    }

    private PersonDao() {

    }

    private static void init(Context context, String dbname) {
        if (dbHelper == null
                || !StringUtils.equals(dbHelper.getDbname(), dbname)) {
            // The old handle is closed and cleared so that the check below opens a new one from
            // the new helper.
            dbHelper = new SQLiteHelper(context, dbname);
            if (db != null) {
                db.close();
            }
            db = null;
        }

        // The handle is dropped whenever the helper is rebuilt, so it is reopened for the new name.
        if (db == null || !StringUtils.contains(db.getPath(), dbname)) {
            db = dbHelper.getWritableDatabase();
        }
    }

    /**
     * 通过缓存获取person
     */
    public ArrayList<Person> getPersonbyCache() {
        // Column 0 is the first character of subname, used as the sort letter; only rows with
        // status '01' are read, ordered by that letter and then by username.
        String sql = "select substr(subname,1,1), rtrim(userid),username,subname,sex,imgpath,imgpath2 from "
                + PERSON_TABLE_NAME
                + " where status = '01' order by substr(subname,1,1), username";
        Cursor cursor;
        // Only the query call is under the lock; rows are read outside it, and the cursor is closed
        // afterwards.
        synchronized (synchronizedLock) {
            cursor = db.rawQuery(sql, null);
        }
        ArrayList<Person> persons = new ArrayList<Person>();
        while (cursor.moveToNext()) {
            Person person = new Person();
            person.setSortletter(cursor.getString(0));
            person.setId(cursor.getString(1));
            person.setName(cursor.getString(2));
            person.setPinyin(cursor.getString(3));
            person.setSex(cursor.getString(4));
            // Double quotes and backslashes are removed, so a quoted value "img\a.jpg" becomes
            // imga.jpg; null becomes an empty string.
            person.setImgpath(cursor.getString(5) == null ? "" : cursor
                    .getString(5).replaceAll("\"", "").replaceAll("\\\\", ""));
            person.setImgpath2(cursor.getString(6) == null ? "" : cursor
                    .getString(6).replaceAll("\"", "").replaceAll("\\\\", ""));
            // Rows whose sort letter fails RegUtil.isPinyin are dropped after reading, so the list
            // can be shorter than the cursor.
            if (RegUtil.isPinyin(person.getSortletter())) {
                persons.add(person);
            }
        }
        cursor.close();
        Log.i(TAG, "persons size:" + persons.size());
        Log.i(TAG, persons.toString());
        return persons;

    }

    /**
     * 通过缓存获取person
     */
    public ArrayList<Person> getPersonbyCache(String position) {
        // position must not be null. An empty string leaves out the position filter and passes no
        // arguments; any other value is bound to the placeholder.
        String sql = "select substr(subname,1,1), rtrim(userid),username,subname,sex,imgpath,imgpath2 from "
                + PERSON_TABLE_NAME
                + " where status = '01' " + (position.equals("") ? "" : "and position=?") + " order by substr(subname,1,1), username";
        Cursor cursor;
        synchronized (synchronizedLock) {
            cursor = db.rawQuery(sql, position.equals("") ? null : new String[]{position});
        }
        ArrayList<Person> persons = new ArrayList<>();
        while (cursor.moveToNext()) {
            Person person = new Person();
            person.setSortletter(cursor.getString(0));
            person.setId(cursor.getString(1));
            person.setName(cursor.getString(2));
            person.setPinyin(cursor.getString(3));
            person.setSex(cursor.getString(4));
            person.setImgpath(cursor.getString(5) == null ? "" : cursor
                    .getString(5).replaceAll("\"", "").replaceAll("\\\\", ""));
            person.setImgpath2(cursor.getString(6) == null ? "" : cursor
                    .getString(6).replaceAll("\"", "").replaceAll("\\\\", ""));
            if (RegUtil.isPinyin(person.getSortletter())) {
                persons.add(person);
            }
        }
        cursor.close();
        Log.i(TAG, "persons size:" + persons.size());
        Log.i(TAG, persons.toString());
        return persons;

    }


	/**
	 * 通过缓存获取门店的person
	 */
	public ArrayList<Person> getPersonOrgByCache(String storeId) {
		// Joins users to c_user_org and c_org_busi to find a store's staff with u.status '01' and
		// o.status 1. The CASE ranks the four listed store-head positions first, then sorts by
		// position and username.
		String sql = "select u.position,u.userid,u.username,u.subname,u.sex,u.imgpath,u.imgpath2 from "
				+ PERSON_TABLE_NAME
				+ " u  inner join c_user_org o on u.userid = o.userid  inner join c_org_busi b on o.org_tran_code = b.org_tran_code where u.status ='01' and o.status =1 and b.busno =?"
				+ " order by case when u.position in ('店长','店经理','门店店长','门店经理') then 1 else 2 end ,u.position, u.username";
		Cursor cursor;
		synchronized (synchronizedLock) {
			cursor = db.rawQuery(sql, new String[]{String.valueOf(storeId)});
		}
		ArrayList<Person> persons = new ArrayList<Person>();
		while (cursor.moveToNext()) {
			Person person = new Person();
			// Here the position column is stored in department, with null turned into an empty
			// string; unlike the other queries, no row is filtered out.
			person.setDepartment(cursor.getString(0)==null ? "" : cursor.getString(0));
			person.setId(cursor.getString(1));
			person.setName(cursor.getString(2));
			person.setPinyin(cursor.getString(3));
			person.setSex(cursor.getString(4));
			person.setImgpath(cursor.getString(5) == null ? "" : cursor
					.getString(5).replaceAll("\"", "").replaceAll("\\\\", ""));
			person.setImgpath2(cursor.getString(6) == null ? "" : cursor
					.getString(6).replaceAll("\"", "").replaceAll("\\\\", ""));
			persons.add(person);
		}
		cursor.close();
		return persons;

	}

    // 插入PerSon列表
    public void insertPersons(ArrayList<Person> persons) {
        // All rows go in one transaction. If any step throws, setTransactionSuccessful is skipped
        // and endTransaction rolls back every row of this call.
        try {
            db.beginTransaction();
            for (int i = 0; i < persons.size(); i++) {
                ContentValues values = new ContentValues();
                Person person = persons.get(i);
                values.put("userid", person.getId());
                values.put("username", person.getName());
                values.put("subname", person.getPinyin());
                values.put("orgname", person.getOrgname());
                values.put("dept", person.getDepartment());
                values.put("position", person.getTitle());
                values.put("tel", person.getTel());
                values.put("sex", person.getSex());
                values.put("stamp", person.getStamp());
                values.put("status", person.getStatus());
                values.put("imgpath", person.getImgpath());
                // A null imgpath2 is stored as an empty string; every other field is stored as
                // given.
                values.put("imgpath2", person.getImgpath2() == null ? ""
                        : person.getImgpath2());
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a failed row
                // does not abort the transaction.
                db.insert(PERSON_TABLE_NAME, "", values);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新person的用户照片
     */
    public void updateImgpath(JSONArray imgPathArray) {
        // The transaction begins before the try, so the endTransaction in finally always pairs
        // with it.
        db.beginTransaction();
        StringBuilder sqlBuilder = new StringBuilder();
        try {
            for (int i = 0; i < imgPathArray.size(); i++) {
                // An element that is not a JSON object throws here, which rolls back every update
                // in the array.
                JSONObject item = (JSONObject) imgPathArray.get(i);
                // The builder is cleared on each pass and refilled with the same parameterized
                // statement.
                sqlBuilder.delete(0, sqlBuilder.length());

                String userId = item.getString("userId");
                String imgPath = item.getString("imgPath");
                // imgpath2 is always cleared for each updated user, and appstamp takes the item's
                // stamp value.
                String imgPath2 = "";
                String appstamp = item.getString("stamp");

                sqlBuilder.append("update ")
                        .append(PERSON_TABLE_NAME)
                        .append(" set ")
                        .append(" imgpath = ?,")
                        .append(" imgpath2 = ?,")
                        .append(" appstamp = ?")
                        .append(" where userid = ? ");
                db.execSQL(sqlBuilder.toString(), new Object[]{imgPath, imgPath2, appstamp, userId});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * c_user_org表数据是否已存在
     */
    public boolean userOrgExist() {
        String sql = "select * from c_user_org";
        Cursor cursor;
        synchronized (synchronizedLock) {
            cursor = db.rawQuery(sql, null);
        }
        // True when c_user_org has at least one row; the cursor is closed before returning.
        boolean exist = cursor.moveToFirst();
        cursor.close();
        return exist;
    }
}
