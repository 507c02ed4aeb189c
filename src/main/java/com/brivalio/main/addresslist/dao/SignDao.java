/*
 * Runs raw SQL against the current customer's database and returns each row as a map from column
 * name to trimmed text. getInstance calls init on every call; init closes the old helper and opens
 * a new one when key_customerid changes. getSql then queries through the shared static handle.
 */
package com.brivalio.main.addresslist.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.SQLiteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 通讯录DAO类数据层操作
 * 
 * 
 */
public class SignDao {

	private static SignDao me;

	private static SQLiteHelper dbHelper = null;
	private static SQLiteDatabase db = null;

	private static Object synchronizedLock = new Object();

	public static synchronized SignDao getInstance() {
		if (me == null) {
			me = new SignDao();
		}
		init(App.getInstance(), LocalStorageUtils.getInstance().get("key_customerid"));
		return me;
	}

	private SignDao() {

	}

	private static void init(Context context, String dbname) {
		if (dbHelper == null || !StringUtils.equals(dbHelper.getDbname(), dbname)) {
			// The helper swap runs under the same lock as rawQuery, so a query in this class
			// cannot start while the old helper is being closed.
			synchronized (synchronizedLock) {
				if (dbHelper != null) {
					dbHelper.close();
				}
				dbHelper = new SQLiteHelper(context, dbname);
				db = null;
			}
		}

		if (db == null || !StringUtils.contains(db.getPath(), dbname)) {
			db = dbHelper.getWritableDatabase();
		}
	}

	public List<Map<String, String>> getSql(String sql) {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		synchronized (synchronizedLock) {
			cursor = db.rawQuery(sql, null);
		}
		while (cursor.moveToNext()) {
			int columnCount = cursor.getColumnCount();
			Map<String, String> m = new HashMap<String, String>();
			for (int i = 0; i < columnCount; i++) {
				// Each value is trimmed, and null stays null, so " abc " becomes "abc". When two
				// columns share a name, the later one overwrites the earlier in the map.
				m.put(cursor.getColumnName(i), StringUtils.trim(cursor.getString(i)));
			}
			data.add(m);
		}
		cursor.close();
		return data;
	}

}
