/*
 * Keeps one shared SQLite handle, reopened per database name, and mirrors server JSON rows into
 * local tables, then reads rows back as arrays or JSON strings. Every public method first calls
 * openDatabase, which reopens only when the name differs, so calls for different names switch the
 * static handle back and forth. Each write method runs one transaction per call and builds each
 * row as SQL text with single quotes doubled. The transaction is marked successful only after the
 * last row, and any exception is rethrown as RuntimeException after endTransaction has rolled the
 * whole batch back. Query methods take the lock only around rawQuery.
 */
package com.brivalio.hdsec.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.GsonBuilder;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.bean.News;
import com.brivalio.hdsec.bean.Report;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalDbStore {

    /**
     * Shared by all methods; replaced when openDatabase sees a different name, so it belongs to
     * the most recently opened database.
     */
    private static SQLiteDatabase database;

    /**
     * Helper for the current name; its getDbName is compared with the requested name to decide
     * whether to rebuild it.
     */
    private static DbHelper dbHelper;

    /**
     * Held only around the rawQuery calls in the query methods; the write methods do not take it.
     */
    public static Object lock = new Object();

    /**
     * Reuses the helper and handle unless the name changed; any failure is logged and rethrown,
     * so no caller goes on with the previous handle.
     */
    private static void openDatabase(Context context, String dbName) {
        LogUtil.logInfo(LocalDbStore.class, "init dbname:" + dbName);
        try {
            // A different name closes the old handle before a new helper is built, so the previous
            // database is not left open here.
            if (dbHelper == null || !StringUtils.equals(dbHelper.getDbName(), dbName)) {
                if (database != null) {
                    database.close();
                    database = null;
                }
                dbHelper = new DbHelper(context, dbName);
            }

            // Reopens when there is no handle, its path is empty, the name is empty, or the path
            // does not end with the name; for example a handle whose path ends in a.db is kept for
            // dbName a.db but replaced for b.db.
            if (database == null || CommonUtils.isEmptyOrNull(database.getPath())
                    || CommonUtils.isEmptyOrNull(dbName)
                    || !StringUtils.endsWith(database.getPath(), dbName))
                database = dbHelper.getWritableDatabase();

        } catch (Exception e) {
            String msg = e.getMessage();
            LogUtil.logError(LocalDbStore.class, "exception:" + msg);
            throw new IllegalStateException("cannot open database " + dbName, e);
        }
    }

    /**
     * 转义单引号，避免拼接SQL时被注入
     */
    private static String escapeSql(String value) {
        // Example: it's becomes it''s, which SQLite reads between single quotes as the literal
        // text it's.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 清空 c_user 表，保存用户数据
     */
    public static void saveUsers(Context context, String dbName, JSONArray ary) {
        openDatabase(context, dbName);
        database.beginTransaction();

        // The delete is inside the transaction, so if any insert fails the old rows return on
        // rollback; an empty array leaves the table untouched.
        if (ary.length() > 0)
            database.delete("c_user", null, null);

        JSONArray innerAry;
        StringBuilder sql = new StringBuilder();
        try {
            for (int i = 0; i < ary.length(); i++) {
                // Each element must itself be a JSONArray; any other type throws
                // ClassCastException and rolls back the whole batch.
                innerAry = (JSONArray) ary.get(i);

                // JSONArray.toString of a one-element array holding an empty string gives exactly
                // this text; such rows are skipped here and in the other array-based writers.
                if (StringUtils.equals(innerAry.toString(), "[\"\"]"))
                    continue;

                // One builder is reused for every row; clearing it first keeps the previous row's
                // SQL out of this statement.
                sql.delete(0, sql.length());
                // Positional insert with no column list: ten JSON values, then two empty strings
                // and '0', 13 values in all, so the table must have exactly 13 columns; getString
                // throws if a row has fewer than ten elements.
                sql.append("insert into c_user values(");
                sql.append("'" + escapeSql(innerAry.getString(0)) + "',");
                sql.append("'" + escapeSql(innerAry.getString(1)) + "',");
                sql.append("'" + escapeSql(innerAry.getString(2)) + "',");
                sql.append("'" + escapeSql(innerAry.getString(3)) + "',");
                sql.append("'" + escapeSql(innerAry.getString(4)) + "',");
                sql.append("'" + escapeSql(innerAry.getString(5)) + "',");
                sql.append("'" + escapeSql(innerAry.getString(6)) + "',");
                sql.append("'" + escapeSql(innerAry.getString(7)) + "',");
                sql.append("'" + escapeSql(innerAry.getString(8)) + "',");
                sql.append("'" + escapeSql(innerAry.getString(9)) + "',");
                sql.append("'',");
                sql.append("'',");
                sql.append("'0'");
                sql.append(")");

                database.execSQL(sql.toString());
            }
            // Only reached when every row succeeded; without it, endTransaction in finally rolls
            // back all rows, including the delete.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 查询第一行的前六列，空值以"0"代替
     */
    public static String[] queryColumns(Context context, String dbName, String sql) {
        openDatabase(context, dbName);
        // Returned even when no row matches, in which case it holds six nulls rather than "0".
        String[] columnValues = new String[6];
        Cursor cursor;
        synchronized (lock) {
            // Only the query call is locked; the cursor is read after the lock is released.
            cursor = database.rawQuery(sql, null);
        }

        // The query must yield at least six columns or getString throws; rows after the first are
        // ignored.
        if (cursor.moveToNext()) {
            columnValues[0] = emptyToZero(cursor.getString(0));
            columnValues[1] = emptyToZero(cursor.getString(1));
            columnValues[2] = emptyToZero(cursor.getString(2));
            columnValues[3] = emptyToZero(cursor.getString(3));
            columnValues[4] = emptyToZero(cursor.getString(4));
            columnValues[5] = emptyToZero(cursor.getString(5));
        }
        closeCursor(cursor);
        return columnValues;
    }

    /**
     * 查询第一个值
     */
    public static String queryFirstValue(Context context, String dbName, String sql) {
        openDatabase(context, dbName);
        Cursor cursor;
        synchronized (lock) {
            cursor = database.rawQuery(sql, null);
        }

        // No row gives "", while a row with a blank first column gives "0", so callers can tell a
        // missing row from an empty value.
        String value = "";
        if (cursor.moveToNext())
            value = emptyToZero(cursor.getString(0));

        closeCursor(cursor);
        return value;
    }

    /**
     * 替换门店表
     */
    public static void replaceOrgBusi(Context context, String dbName, JSONArray ary) {
        openDatabase(context, dbName);
        database.beginTransaction();

        JSONArray innerAry;
        StringBuilder sql = new StringBuilder();
        try {
            for (int i = 0; i < ary.length(); i++) {
                innerAry = (JSONArray) ary.get(i);
                if (StringUtils.equals(innerAry.toString(), "[\"\"]"))
                    continue;

                sql.delete(0, sql.length());
                // replace into removes any row that clashes on a unique key and inserts the new
                // one; unlike saveOrgBusi, rows not in the array are kept.
                sql.append("replace into c_org_busi"
                        + "(busno,org_tran_code,orgname,status,abc,address,tel,stamp" + ") values("
                );
                sql.append("'" + escapeSql(innerAry.getString(0)) + "',"); // busno
                sql.append("'" + escapeSql(innerAry.getString(1)) + "',"); // org_tran_code
                sql.append("'" + escapeSql(innerAry.getString(2)) + "',"); // orgname
                sql.append("'" + escapeSql(innerAry.getString(3)) + "',"); // status
                sql.append("'" + escapeSql(innerAry.getString(4)) + "',"); // abc
                // JSON index 6 is written to address and index 5 to tel, so the two positions are
                // swapped relative to the array; saveOrgBusi uses the same mapping.
                sql.append("'" + escapeSql(innerAry.getString(6)) + "',"); // address
                sql.append("'" + escapeSql(innerAry.getString(5)) + "',"); // tel
                sql.append("'" + escapeSql(innerAry.getString(7)) + "'");  // stamp
                sql.append(")");
                database.execSQL(sql.toString());
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 更新 c_report 表
     */
    public static void replaceReports(Context context, String dbName, JSONArray ary) {
        openDatabase(context, dbName);
        database.beginTransaction();

        JSONObject jo;
        StringBuilder sql = new StringBuilder();
        try {
            for (int i = 0; i < ary.length(); i++) {
                jo = (JSONObject) ary.get(i);
                sql.delete(0, sql.length());
                // Elements must be JSONObjects with all six keys, or the cast or getString throws
                // and the batch rolls back; there is no empty-row skip here, and stamp is always
                // written empty.
                sql.append("replace into c_report"
                        + "(report_id,report_name,report_type,report_img,report_desc, report_redirect, stamp"
                        + ") values("
                );
                sql.append("'" + escapeSql(jo.getString("reportId")) + "',");
                sql.append("'" + escapeSql(jo.getString("reportName")) + "',");
                sql.append("'" + escapeSql(jo.getString("reportType")) + "',");
                sql.append("'" + escapeSql(jo.getString("reportImg")) + "',");
                sql.append("'" + escapeSql(jo.getString("reportDesc")) + "',");
                sql.append("'" + escapeSql(jo.getString("reportRedirect")) + "',");
                sql.append("''");
                sql.append(")");
                database.execSQL(sql.toString());
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 替换user表
     */
    public static void replaceUsers(Context context, String dbName, JSONArray affectedData) {
        // Replace recreates the row, so the image columns are carried over from the existing row.
        openDatabase(context, dbName);
        database.beginTransaction();

        JSONArray innerAry;
        StringBuilder sql = new StringBuilder();
        try {
            for (int i = 0; i < affectedData.length(); i++) {
                innerAry = (JSONArray) affectedData.get(i);
                if (StringUtils.equals(innerAry.toString(), "[\"\"]"))
                    continue;

                sql.delete(0, sql.length());
                sql.append("replace into c_user"
                        + "(userid ,username,subname,orgname,dept,position "
                        + ",tel,sex,stamp,status,imgpath,imgpath2,appstamp"
                        + ") values(");
                sql.append("'" + escapeSql(innerAry.getString(0)) + "',"); // userid
                sql.append("'" + escapeSql(innerAry.getString(1)) + "',"); // username
                sql.append("'" + escapeSql(innerAry.getString(2)) + "',"); // subname
                sql.append("'" + escapeSql(innerAry.getString(3)) + "',"); // orgname
                sql.append("'" + escapeSql(innerAry.getString(4)) + "',"); // dept
                sql.append("'" + escapeSql(innerAry.getString(5)) + "',"); // position
                sql.append("'" + escapeSql(innerAry.getString(6)) + "',"); // tel
                sql.append("'" + escapeSql(innerAry.getString(7)) + "',"); // sex
                sql.append("'" + escapeSql(innerAry.getString(8)) + "',"); // stamp
                sql.append("'" + escapeSql(innerAry.getString(9)) + "',");// status
                // Each subquery runs before replace removes the old row; for a userid not yet in
                // the table they yield NULL. The same userid is bound to all three placeholders,
                // while the other values are inlined as escaped text.
                sql.append("(select imgpath from c_user where userid = ?),");
                sql.append("(select imgpath2 from c_user where userid = ?),");
                sql.append("(select appstamp from c_user where userid = ?)");
                sql.append(")");

                String userid = innerAry.getString(0);
                database.execSQL(sql.toString(), new Object[]{userid, userid, userid});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 下载用户头像到本地并更新头像路径
     */
    public static void updateUserImages(Context context, String dbName, JSONArray affectedData) {
        openDatabase(context, dbName);
        database.beginTransaction();

        JSONObject object;
        StringBuilder sql = new StringBuilder();
        try {
            String customerId;
            String userId;
            String imgPath;
            String stamp;
            String localPath;
            for (int i = 0; i < affectedData.length(); i++) {
                object = (JSONObject) affectedData.get(i);
                sql.delete(0, sql.length());

                customerId = object.getString("customerId");
                userId = object.getString("userId");
                imgPath = object.getString("imgPath");
                stamp = object.getString("stamp");
                // A non-empty imgPath is downloaded first, and the local path returned is stored
                // in imgpath2; an empty imgPath clears both image columns. The download runs while
                // the transaction is open.
                if (StringUtils.isNotEmpty(imgPath)) {
                    String imgUrl = "http://app.example:8080/service/" + imgPath;
                    localPath = HttpUtil.downloadToSdcard(context, customerId, userId, imgUrl);
                } else {
                    localPath = "";
                    imgPath = "";
                }
                sql.append("update c_user set ");

                sql.append(" imgpath = '").append(escapeSql(imgPath)).append("',");
                sql.append(" imgpath2 = '").append(escapeSql(localPath)).append("',");
                sql.append(" appstamp = '").append(escapeSql(stamp));
                // userId is read from the object again here; a userid with no row updates nothing
                // and raises no error.
                sql.append("' where userid = '").append(escapeSql(object.getString("userId"))).append("' ");
                database.execSQL(sql.toString());
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 保存替换 c_user_org 表
     */
    public static void replaceUserOrgs(Context context, String dbName, JSONArray affectedData) {
        openDatabase(context, dbName);
        database.beginTransaction();

        JSONArray innerAry;
        StringBuilder sql = new StringBuilder();
        try {
            for (int i = 0; i < affectedData.length(); i++) {
                innerAry = (JSONArray) affectedData.get(i);
                if (StringUtils.equals(innerAry.toString(), "[\"\"]"))
                    continue;

                sql.delete(0, sql.length());
                // Keeps relations not named in the array, unlike saveUserOrgs, which clears the
                // table first.
                sql.append("replace into c_user_org"
                        + "(userid,org_tran_code,status,stamp" + ") values(");
                sql.append("'" + escapeSql(innerAry.getString(0)) + "',"); // userid
                sql.append("'" + escapeSql(innerAry.getString(1)) + "',"); // org_tran_code
                sql.append("'" + escapeSql(innerAry.getString(2)) + "',"); // status
                sql.append("'" + escapeSql(innerAry.getString(3)) + "'");  // stamp
                sql.append(")");

                database.execSQL(sql.toString());
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 清空用户门店数据，保存用户门店数据
     */
    public static void saveOrgBusi(Context context, String dbName, JSONArray ary) {
        openDatabase(context, dbName);
        database.beginTransaction();

        // The clear is skipped for an empty array, so an empty response never wipes the stored
        // rows.
        if (ary.length() > 0)
            database.delete("c_org_busi", null, null);

        JSONArray innerAry;
        StringBuilder sql = new StringBuilder();
        try {
            for (int i = 0; i < ary.length(); i++) {
                innerAry = (JSONArray) ary.get(i);
                if (StringUtils.equals(innerAry.toString(), "[\"\"]"))
                    continue;

                sql.delete(0, sql.length());
                sql.append("insert into c_org_busi values(");
                sql.append("'" + escapeSql(innerAry.getString(0)) + "',"); //busno
                sql.append("'" + escapeSql(innerAry.getString(1)) + "',"); //org_tran_code
                sql.append("'" + escapeSql(innerAry.getString(2)) + "',"); //orgname
                sql.append("'" + escapeSql(innerAry.getString(3)) + "',"); //status
                sql.append("'" + escapeSql(innerAry.getString(4)) + "',"); //abc
                sql.append("'" + escapeSql(innerAry.getString(6)) + "',"); //address
                sql.append("'" + escapeSql(innerAry.getString(5)) + "',"); //tel
                sql.append("'" + escapeSql(innerAry.getString(7)) + "',"); //stamp
                // Ten values in all, the eight JSON fields plus two empty strings, so the table
                // must have exactly ten columns.
                sql.append("'',");
                sql.append("''");
                sql.append(")");

                database.execSQL(sql.toString());
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 保存替换消息表
     */
    public static void saveMessages(Context context, String dbName, JSONArray affectedData) {
        openDatabase(context, dbName);
        database.beginTransaction();

        JSONObject object;
        StringBuilder sql = new StringBuilder();
        try {
            for (int i = 0; i < affectedData.length(); i++) {
                // No empty-row skip here; every element must be a JSONObject holding all eleven
                // keys read below, or the batch rolls back.
                object = (JSONObject) affectedData.get(i);
                sql.delete(0, sql.length());
                sql.append("replace into t_send_message"
                        + "(id,starttime,title,image_url,image_url2, article_url, stamp, clicktimes, sortno, type, isenabled, endTime"
                        + ") values(");
                sql.append("'" + escapeSql(object.getString("id")) + "',"); // 消息ID
                sql.append("'" + escapeSql(object.getString("startTime")) + "',"); // 起始时间
                sql.append("'" + escapeSql(object.getString("title")) + "',"); // 标题
                sql.append("'" + escapeSql(object.getString("imageUrl")) + "',"); // 图片URL1
                sql.append("'',"); // 图片URL2
                sql.append("'" + escapeSql(object.getString("articleUrl")) + "',"); // 文章URL
                sql.append("'" + escapeSql(object.getString("stamp")) + "',"); // 时间戳
                sql.append("'" + escapeSql(object.getString("clickTimes")) + "',"); // 点击次数
                sql.append("'" + escapeSql(object.getString("sortNo")) + "',"); // 排序编号
                sql.append("'" + escapeSql(object.getString("type")) + "',"); // 类型
                sql.append("'" + escapeSql(object.getString("isEnabled")) + "',"); // 是否有效
                sql.append("'" + escapeSql(object.getString("endTime")) + "'"); // 结束时间
                sql.append(")");
                database.execSQL(sql.toString());
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 清空 c_user_org 表，保存用户门店关系
     */
    public static void saveUserOrgs(Context context, String dbName, JSONArray affectedData) {
        openDatabase(context, dbName);
        database.beginTransaction();

        // The clear happens only when the array is non-empty; it is rolled back together with the
        // inserts if any of them fails.
        if (affectedData.length() > 0)
            database.delete("c_user_org", null, null);

        JSONArray innerAry;
        StringBuilder sql = new StringBuilder();
        try {
            for (int i = 0; i < affectedData.length(); i++) {
                innerAry = (JSONArray) affectedData.get(i);
                if (StringUtils.equals(innerAry.toString(), "[\"\"]"))
                    continue;

                sql.delete(0, sql.length());
                sql.append(
                        "insert into c_user_org values(");
                sql.append("'" + escapeSql(innerAry.getString(0)) + "',"); // userid
                sql.append("'" + escapeSql(innerAry.getString(1)) + "',"); // org_tran_code
                sql.append("'" + escapeSql(innerAry.getString(2)) + "',"); // status
                sql.append("'" + escapeSql(innerAry.getString(3)) + "'");  // stamp
                sql.append(")");

                database.execSQL(sql.toString());
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 更新单个用户的头像路径
     */
    public static void updateUserImage(Context context, String json) throws JSONException {
        // localPath is read from the top level, while the other fields come from the nested data
        // object.
        JSONObject object = new JSONObject(json);
        JSONObject data = object.getJSONObject("data");
        String imgPath = data.getString("imgPath");
        String localPath = object.getString("localPath");
        String customerId = data.getString("customerId");
        // Only userId is trimmed; imgPath and localPath are stored exactly as given.
        String userId = data.getString("userId").trim();

        // The customerId from the JSON is used as the database name.
        openDatabase(context, customerId);
        database.beginTransaction();

        StringBuilder sql = new StringBuilder();
        try {
            // Set before the update runs, so the App field keeps the new path even if the update
            // fails and rolls back.
            App.getInstance().userImgPath = imgPath;
            sql.append("update c_user set ");
            sql.append(" imgpath = '").append(escapeSql(imgPath)).append("',");
            sql.append(" imgpath2 = '").append(escapeSql(localPath)).append("'");
            sql.append(" where userid = '").append(escapeSql(userId)).append("' ");
            database.execSQL(sql.toString());

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 查询消息并转为JSON
     */
    public static String queryNewsJson(Context context, String dbName, String sql) {
        openDatabase(context, dbName);
        Cursor cursor;
        synchronized (lock) {
            cursor = database.rawQuery(sql, null);
        }

        // Columns are read by position, so the query must return the twelve message columns in the
        // order of the setters below; an empty cursor yields the JSON text [].
        List<News> dataList = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            News news = new News();
            news.setId(cursor.getString(0));
            news.setStartTime(cursor.getString(1));
            news.setTitle(cursor.getString(2));
            news.setImgUrl(cursor.getString(3));
            news.setImgUrl2(cursor.getString(4));
            news.setArticleUrl(cursor.getString(5));
            news.setStamp(cursor.getString(6));
            news.setClickTimes(cursor.getString(7));
            news.setSortNo(cursor.getString(8));
            news.setType(cursor.getString(9));
            news.setIsEnabled(cursor.getString(10));
            news.setEndTime(cursor.getString(11));
            dataList.add(news);
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson escapes characters such as < > & = ' by default; disabling that keeps URLs and
        // titles as written.
        gsonBuilder.disableHtmlEscaping();
        String data = gsonBuilder.create().toJson(dataList);
        closeCursor(cursor);
        return data;
    }

    /**
     * 查询报表并转为JSON
     */
    public static String queryReportsJson(Context context, String dbName, String sql) {
        openDatabase(context, dbName);
        Cursor cursor;
        synchronized (lock) {
            cursor = database.rawQuery(sql, null);
        }

        // Column 4 is skipped; columns 0 and 2 must hold integer text or Integer.valueOf throws;
        // the cursor is closed either way.
        List<Report> dataList = new ArrayList<>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                Report report = new Report();
                report.setReportId(Integer.valueOf(cursor.getString(0)));
                report.setReportName(cursor.getString(1));
                report.setReportType(Integer.valueOf(cursor.getString(2)));
                report.setReportImg(cursor.getString(3));
                report.setReportDesc(cursor.getString(5));
                report.setReportRedirect(cursor.getString(6));
                dataList.add(report);
            }
        } finally {
            closeCursor(cursor);
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        String data = gsonBuilder.create().toJson(dataList);
        closeCursor(cursor);
        return data;
    }

    /**
     * Maps empty (as StringUtils.isBlank judges it) to "0".
     */
    public static String emptyToZero(String str) {
        // Example: null, "" and "  " all become "0", while " 1 " is returned unchanged and
        // untrimmed.
        return StringUtils.isBlank(str) ? "0" : str;
    }

    public static void closeCursor(Cursor cursor) {
        // Null and already-closed cursors are ignored, so the second call in queryReportsJson has
        // no effect.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
