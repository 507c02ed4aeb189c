/*
 * Mirrors server data about users, organisations, user–organisation links, reports and news into a
 * per-customer SQLite database, and reads it back as JSON strings. Each method that touches the
 * database first calls init with the customer id, which names the database file, so switching
 * customer replaces the static helper and connection for every later call. Each write call runs
 * one transaction and builds every row as literal SQL with single quotes doubled; an exception is
 * printed, and the transaction ends without being marked successful, so the whole batch rolls
 * back. Reads run caller-supplied SQL under synchronizedLock, copy the cursor into lists or beans,
 * serialise them with Gson with HTML escaping off, and close the cursor.
 */
package com.brivalio.hdsec.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.bean.News;
import com.brivalio.hdsec.bean.Report;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;

public class DBUtils {
	
	/**
	 * Helper bound to one database name; init replaces it whenever a different customer id
	 * arrives.
	 */
	private static SQLiteHelper dbHelper = null ;
	
	/**
	 * Connection shared by all methods. init sets it to null whenever the helper is replaced, so
	 * the next step reopens it from the new helper.
	 */
	private static SQLiteDatabase db = null ;
	
	/**
	 * Held only around rawQuery in the read methods; the write methods do not take it.
	 */
	public static Object synchronizedLock = new Object() ;
	
	/**
	 * 初始化数据库
	 * @param context
	 * @param dbname
	 */
	private static void init(Context context , String dbname){
		// Reuses the helper only while it was built for the same database name; a new name
		// discards it and its connection.
		if(dbHelper == null || !StringUtils.equals(dbHelper.getDbname(), dbname)){
			dbHelper = new SQLiteHelper(context, dbname) ;
			db = null ;
		}
		// A discarded connection is reopened from the helper for the named database.
		if(db == null || !StringUtils.contains(db.getPath(), dbname)){
			// Reached when db is null or when dbname is not a substring of its path. Right after a
			// helper swap db is null, so the connection opened here is always for the new name.
			db = dbHelper.getWritableDatabase() ;
		}
	}
	
	/**
	 * 转义SQL字符串字面量中的单引号，null 按 "null" 写入
	 */
	private static String escapeSql(String value){
		// Example: it's becomes it''s, which SQLite reads back as one literal once it is wrapped
		// in the surrounding quotes.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * 查询戳记
	 * @param context
	 * @param customerid
	 * @return
	 */
	public static String[] queryStamp(Context context , String customerid , String sql){
		init(context, customerid);
		// With no row, all six slots stay null rather than "0", because getStampVal is applied
		// only inside the if below.
		String[] stamp = new String[6] ;
		Cursor cursor = null ;
		synchronized(synchronizedLock){
			cursor = db.rawQuery(sql, null);  
		}
		// Only the first row is read. The query must return at least six columns, or getString
		// throws.
		if(cursor.moveToNext()){
			stamp[0] = getStampVal(cursor.getString(0));
			stamp[1] = getStampVal(cursor.getString(1));
			stamp[2] = getStampVal(cursor.getString(2));
			stamp[3] = getStampVal(cursor.getString(3));
			stamp[4] = getStampVal(cursor.getString(4));
			stamp[5] = getStampVal(cursor.getString(5));
		}
		colseSource(cursor);
		return stamp;
    }
	
	/**
	 * 查询戳记
	 * @param context
	 * @param customerid
	 * @return
	 */
	public static String queryStampSingle(Context context , String customerid , String sql){
		init(context, customerid);
		// An empty result yields "", while a row whose first column is NULL or empty yields "0"
		// through getStampVal.
		String stamp = "" ;
		Cursor cursor = null ;
		synchronized(synchronizedLock){
			cursor = db.rawQuery(sql, null);  
		}
		if(cursor.moveToNext()){
			stamp = getStampVal(cursor.getString(0));
		}
		colseSource(cursor);
		return stamp;
	}
	
	/**
	 * 新增用户
	 * @param context
	 * @param customerid
	 * @param jsonArray
	 */
	public static void insertUser(Context context , String customerid , JSONArray jsonArray){
		init(context, customerid);
		db.beginTransaction();	// 开始事务
		// The table is cleared only for a non-empty batch, so an empty array keeps the existing
		// users. The delete runs inside the transaction, so a failing insert later rolls it back
		// too.
		if(jsonArray.size()>0){
			db.delete("c_user", null, null);
		}
		StringBuilder sqlBuilder = new StringBuilder() ;
		try{
            JSONArray inArr = null ;
            for (int i = 0; i < jsonArray.size(); i++) {
            	// Each element must itself be a JSONArray; any other type throws
            	// ClassCastException, which is caught and rolls back the batch.
            	inArr = (JSONArray) jsonArray.get(i);
            	// A row that serialises to [""], a single empty string, is skipped without
            	// inserting anything.
            	if(StringUtils.equals(inArr.toString(), "[\"\"]")){
            		continue ;
            	}
            	
            	sqlBuilder.delete(0, sqlBuilder.length()) ;// 复用，同字符串拼接比较，节省内存
            	
            	// Positional insert with no column list, so the table must have exactly thirteen
            	// columns. Array elements 0–9 fill the first ten, and a row with fewer than ten
            	// elements makes getString throw. The last three get '', '' and '0'; updateUser
            	// names these imgpath, imgpath2 and appstamp.
            	sqlBuilder.append("insert into c_user values(")
            	.append("'"+escapeSql(inArr.getString(0))+"',")
            	.append("'"+escapeSql(inArr.getString(1))+"',")
            	.append("'"+escapeSql(inArr.getString(2))+"',")
            	.append("'"+escapeSql(inArr.getString(3))+"',")
            	.append("'"+escapeSql(inArr.getString(4))+"',")
            	.append("'"+escapeSql(inArr.getString(5))+"',")
            	.append("'"+escapeSql(inArr.getString(6))+"',")
            	.append("'"+escapeSql(inArr.getString(7))+"',")
            	.append("'"+escapeSql(inArr.getString(8))+"',")
            	.append("'"+escapeSql(inArr.getString(9))+"',")
            	.append("'',")
            	.append("'',")
            	.append("'0'")
            	.append(")");
            	
            	db.execSQL(sqlBuilder.toString());
            }
	        db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交
		} catch(Exception e){
			// The exception is only printed, so a caller cannot tell a rolled-back batch from a
			// committed one.
			e.printStackTrace();
        }finally{
        	db.endTransaction();// 关闭事务
        }
	}
	
	/**
	 * 更新用户信息
	 * @param context
	 * @param customerid
	 * @param jsonArray
	 */
	public static void updateUser(Context context , String customerid , JSONArray jsonArray){
		init(context, customerid);
		db.beginTransaction();	// 开始事务
		
		StringBuilder sqlBuilder = new StringBuilder() ;
		try{
            JSONArray inArr = null ;
            // Unlike insertUser, nothing is deleted first. Each row is written with replace, which
            // removes any row conflicting on a unique key and then inserts.
            for (int i = 0; i < jsonArray.size(); i++) {
            	inArr = (JSONArray) jsonArray.get(i);
            	
            	if(StringUtils.equals(inArr.toString(), "[\"\"]")){
            		continue ;
            	}
            	
            	sqlBuilder.delete(0, sqlBuilder.length()) ;// 复用，同字符串拼接比较，节省内存
            	
            	// Replace recreates the row, so the image columns are carried over from the
            	// existing row.
            	String oldRow = " from c_user where userid = ?)" ;
            	// The subqueries are evaluated before replace removes the old row, so the previous
            	// image paths and appstamp survive. For a new user, ifnull supplies '', '' and
            	// '0', the same defaults that insertUser uses.
            	sqlBuilder.append("replace into c_user(userid ,username,subname,orgname,dept,position ,tel,sex,stamp,status,imgpath,imgpath2,appstamp) values(")
            	.append("'"+escapeSql(inArr.getString(0))+"',")
            	.append("'"+escapeSql(inArr.getString(1))+"',")
            	.append("'"+escapeSql(inArr.getString(2))+"',")
            	.append("'"+escapeSql(inArr.getString(3))+"',")
            	.append("'"+escapeSql(inArr.getString(4))+"',")
            	.append("'"+escapeSql(inArr.getString(5))+"',")
            	.append("'"+escapeSql(inArr.getString(6))+"',")
            	.append("'"+escapeSql(inArr.getString(7))+"',")
            	.append("'"+escapeSql(inArr.getString(8))+"',")
            	.append("'"+escapeSql(inArr.getString(9))+"',")
            	.append("ifnull((select imgpath"+oldRow+", ''),")
            	.append("ifnull((select imgpath2"+oldRow+", ''),")
            	.append("ifnull((select appstamp"+oldRow+", '0')")
            	.append(")");
            	
            	String userid = inArr.getString(0) ;
            	// The data values are already inlined as escaped literals. Only the three subquery
            	// placeholders are bound, all to the raw userid taken from element 0.
            	db.execSQL(sqlBuilder.toString(), new Object[]{userid, userid, userid});
            }
	        db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交
		} catch(Exception e){
			e.printStackTrace();
        }finally{
        	db.endTransaction();// 关闭事务
        }
	}
	
	/**
	 * 更新用户头像
	 * @param context
	 * @param customerid
	 * @param jsonArray
	 */
	public static void updateUserImg(Context context , String customerid , JSONArray jsonArray){
		init(context, customerid);
		db.beginTransaction();	// 开始事务
		
		StringBuilder sqlBuilder = new StringBuilder() ;
		try{
            for (int i = 0; i < jsonArray.size(); i++) {
            	// Elements here are JSONObjects, not arrays, and there is no [""] skip; a missing
            	// key gives null, which escapeSql stores as the text null.
            	JSONObject fastObject = (JSONObject) jsonArray.get(i);
            	
            	sqlBuilder.delete(0, sqlBuilder.length()) ;// 复用，同字符串拼接比较，节省内存
            	
            	String customerId = fastObject.getString("customerId") ;
            	String userId = fastObject.getString("userId") ;
            	String imgPath = fastObject.getString("imgPath") ;	// 服务器的路径
            	String imgPath2 = "" ;
            	String appstamp = fastObject.getString("stamp") ;	// 戳记
            	// When a server path is present, HttpClientUtils downloads the image and its
            	// return value becomes imgpath2. When it is absent, both paths are set to empty,
            	// which clears any earlier image for that user.
            	if(StringUtils.isNotEmpty(imgPath)){	// 存在就更新相应的图片信息
            		// Only the download URL gets the fixed host prefix; the column keeps the
            		// relative server path.
            		String url = "http://files.example:8080/app" + imgPath ;
            		imgPath2 = HttpClientUtils.downloadFile(context, customerId , userId, url);
            	}else{
            		imgPath = "" ;
            	}
            	
            	// A plain update by userId, so a user not yet in c_user gets no row and the
            	// element has no effect.
            	sqlBuilder.append("update c_user set ")
            	.append(" imgpath = '"+escapeSql(imgPath)+"',")
            	.append(" imgpath2 = '"+escapeSql(imgPath2)+"',")
            	.append(" appstamp = '"+escapeSql(appstamp))
            	.append("' where userid = '"+escapeSql(fastObject.getString("userId"))+"' ");
            	
            	db.execSQL(sqlBuilder.toString());
            }
	        db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交
		} catch(Exception e){
			e.printStackTrace();
        }finally{
        	db.endTransaction();// 关闭事务
        }
	}
	
	/**
	 * 修改当前用户信息
	 * @param context
	 * @param uploadResult
	 * @throws JSONException 
	 */
	public static void updateCurUserImg(Context context , String uploadResult) throws JSONException{
		// Parses the upload response with org.json rather than fastjson. imgPath, customerId and
		// userId come from its data object, and localPath from the top level. A missing key throws
		// JSONException to the caller before any database work.
		org.json.JSONObject resultJson = new org.json.JSONObject(uploadResult);
		org.json.JSONObject dataJson = resultJson.getJSONObject("data") ;
		String imgPath = dataJson.getString("imgPath");// 服务器地址
		String imgPath2 = resultJson.getString("localPath") ;// 本地
		String customerid = dataJson.getString("customerId") ; // 客户id
		String userId = dataJson.getString("userId").trim();
		
		// The database is chosen from the customerId inside the response, not from a parameter.
		init(context, customerid);
		db.beginTransaction();	// 开始事务
		StringBuilder sqlBuilder = new StringBuilder() ;
		try{
			// The app-wide face URL changes before the SQL runs, and it is not restored if the
			// update fails.
			App.getInstance().faceUrl = imgPath;
			
        	// Evicts the disk-cache entry keyed by the full server URL, so the next load of that
        	// URL fetches the file again instead of showing the old picture.
        	DiskCacheUtils.removeFromCache("http://files.example:8080/app"+imgPath, ImageLoader.getInstance().getDiskCache());//解决ImageLoader图片缓存图片无法刷新问题 
        	
        	// Unlike updateUserImg, appstamp is left unchanged here.
        	sqlBuilder.append("update c_user set ")
        	.append(" imgpath = '"+escapeSql(imgPath)+"',")
        	.append(" imgpath2 = '"+escapeSql(imgPath2))
        	.append("' where userid = '"+escapeSql(userId)+"' ");
        	
        	db.execSQL(sqlBuilder.toString());
	        db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交
		} catch(Exception e){
			e.printStackTrace();
        }finally{
        	db.endTransaction();	// 关闭事务
        }
	}
	
	/**
	 * 新增机构集合
	 * @param context
	 * @param customerid
	 * @param jsonArray
	 */
	public static void insertOrgBusi(Context context , String customerid , JSONArray jsonArray){
		init(context, customerid);
		db.beginTransaction();	// 开始事务
		// Same rule as insertUser: the table is cleared only for a non-empty batch, inside the
		// transaction.
		if(jsonArray.size()>0){
			db.delete("c_org_busi", null, null);
		}
		StringBuilder sqlBuilder = new StringBuilder() ;
		try{
            JSONArray inArr = null ;
            for (int i = 0; i < jsonArray.size(); i++) {
            	inArr = (JSONArray) jsonArray.get(i);
            	if(StringUtils.equals(inArr.toString(), "[\"\"]")){
            		continue ;
            	}
            	
            	sqlBuilder.delete(0, sqlBuilder.length()) ;// 复用，同字符串拼接比较，节省内存
            	
            	// Positional insert of ten values, so the table must have exactly ten columns and
            	// each row needs at least eight elements. Element 6 is written before element 5,
            	// and updateOrgBusi uses the same order, so the two methods must change together.
            	sqlBuilder.append("insert into c_org_busi values(")
            	.append("'"+escapeSql(inArr.getString(0))+"',")	// busno 商业的戳记
            	.append("'"+escapeSql(inArr.getString(1))+"',")	// org_tran_code 机构的戳记
            	.append("'"+escapeSql(inArr.getString(2))+"',")	// orgname 机构的名字
            	.append("'"+escapeSql(inArr.getString(3))+"',")	// status 死活
            	.append("'"+escapeSql(inArr.getString(4))+"',")	// 机构的简称
            	.append("'"+escapeSql(inArr.getString(6))+"',")	// tel	机构的电话
            	.append("'"+escapeSql(inArr.getString(5))+"',")	// address 机构的地址
            	.append("'"+escapeSql(inArr.getString(7))+"',")	// 机构时间戳
            	.append("'',")
            	.append("''")
            	.append(")");
            	db.execSQL(sqlBuilder.toString());
            }
	        db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交
		} catch(Exception e){
			e.printStackTrace();
        }finally{
        	db.endTransaction();// 关闭事务
        }
	}
	
	/**
	 * 修改或者新增机构集合信息
	 * @param context
	 * @param customerid
	 * @param jsonArray
	 */
	public static void updateOrgBusi(Context context , String customerid , JSONArray jsonArray){
		init(context, customerid);
		db.beginTransaction();	// 开始事务
		StringBuilder sqlBuilder = new StringBuilder() ;
		try{
            JSONArray inArr = null ;
            for (int i = 0; i < jsonArray.size(); i++) {
            	inArr = (JSONArray) jsonArray.get(i);
            	
            	if(StringUtils.equals(inArr.toString(), "[\"\"]")){
            		continue ;
            	}
            	
            	sqlBuilder.delete(0, sqlBuilder.length()) ;// 复用，同字符串拼接比较，节省内存
            	
            	// Only eight columns are named. When replace swaps out an existing row, the two
            	// extra columns that insertOrgBusi fills with '' take their column defaults
            	// instead of keeping their old values.
            	sqlBuilder.append("replace into c_org_busi(busno,org_tran_code,orgname,status,abc,address,tel,stamp) values(")
            	.append("'"+escapeSql(inArr.getString(0))+"',")	// busno 商业的戳记
            	.append("'"+escapeSql(inArr.getString(1))+"',")	// org_tran_code 机构的戳记
            	.append("'"+escapeSql(inArr.getString(2))+"',")	// orgname 机构的名字
            	.append("'"+escapeSql(inArr.getString(3))+"',")	// status 死活
            	.append("'"+escapeSql(inArr.getString(4))+"',")	// 机构的简称
            	.append("'"+escapeSql(inArr.getString(6))+"',")	// tel	机构的电话
            	.append("'"+escapeSql(inArr.getString(5))+"',")	// address 机构的地址
            	.append("'"+escapeSql(inArr.getString(7))+"'")	// 机构时间戳
            	.append(")");
            	
            	db.execSQL(sqlBuilder.toString());
            }
	        db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交
		} catch(Exception e){
			e.printStackTrace();
        }finally{
        	db.endTransaction();// 关闭事务
        }
	}
	
	/**
	 * 新增用户机构关系
	 * @param context
	 * @param customerid
	 * @param jsonArray
	 */
	public static void insertUserOrg(Context context , String customerid , JSONArray jsonArray){
		init(context, customerid);
		db.beginTransaction();	// 开始事务
		if(jsonArray.size()>0){
			// Cleared only for a non-empty batch, as in insertUser.
			db.delete("c_user_org", null, null);
		}
		StringBuilder sqlBuilder = new StringBuilder() ;
		try{
            JSONArray inArr = null ;
            for (int i = 0; i < jsonArray.size(); i++) {
            	inArr = (JSONArray) jsonArray.get(i);
            	if(StringUtils.equals(inArr.toString(), "[\"\"]")){
            		continue ;
            	}
            	
            	sqlBuilder.delete(0, sqlBuilder.length()) ;// 复用，同字符串拼接比较，节省内存
            	
            	// Four positional values, so the table must have exactly four columns and each row
            	// needs at least four elements.
            	sqlBuilder.append("insert into c_user_org values(")
            	.append("'"+escapeSql(inArr.getString(0))+"',")
            	.append("'"+escapeSql(inArr.getString(1))+"',")
            	.append("'"+escapeSql(inArr.getString(2))+"',")
            	.append("'"+escapeSql(inArr.getString(3))+"'")
            	.append(")");
            	
            	db.execSQL(sqlBuilder.toString());
            }
	        db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交
		} catch(Exception e){
			e.printStackTrace();
        }finally{
        	db.endTransaction();// 关闭事务
        }
	}
	
	/**
	 * 修改或者新增用户机构关系
	 * @param context
	 * @param customerid
	 * @param jsonArray
	 */
	public static void updateUserOrg(Context context , String customerid , JSONArray jsonArray){
		init(context, customerid);
		db.beginTransaction();	// 开始事务
		
		StringBuilder sqlBuilder = new StringBuilder() ;
		try{
            JSONArray inArr = null ;
            for (int i = 0; i < jsonArray.size(); i++) {
            	inArr = (JSONArray) jsonArray.get(i);
            	
            	if(StringUtils.equals(inArr.toString(), "[\"\"]")){
            		continue ;
            	}
            	
            	sqlBuilder.delete(0, sqlBuilder.length()) ;// 复用，同字符串拼接比较，节省内存
            	
            	// The same four values as insertUserOrg, but with named columns; replace removes
            	// any conflicting row first, so resent links overwrite rather than duplicate.
            	sqlBuilder.append("replace into c_user_org(userid,org_tran_code,status,stamp) values(")
            	.append("'"+escapeSql(inArr.getString(0))+"',")
            	.append("'"+escapeSql(inArr.getString(1))+"',")
            	.append("'"+escapeSql(inArr.getString(2))+"',")
            	.append("'"+escapeSql(inArr.getString(3))+"'")
            	.append(")");
            	
            	db.execSQL(sqlBuilder.toString());
            }
	        db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交
		} catch(Exception e){
			e.printStackTrace();
        }finally{
        	db.endTransaction();// 关闭事务
        }
	}
	
	/**
	 * 更新报表信息
	 * @param context
	 * @param customerid
	 * @param jsonArray
	 */
	public static void updateReport(Context context , String customerid , JSONArray jsonArray){
		init(context, customerid);
		db.beginTransaction();	// 开始事务
		
		StringBuilder sqlBuilder = new StringBuilder() ;
		try{
            for (int i = 0; i < jsonArray.size(); i++) {
            	JSONObject fastObject = (JSONObject) jsonArray.get(i);
            	
            	sqlBuilder.delete(0, sqlBuilder.length()) ;// 复用，同字符串拼接比较，节省内存
            	
            	// Every element must be a JSONObject. The stamp column is always written as '',
            	// and a missing key is stored as the text null.
            	sqlBuilder.append("replace into c_report(report_id,report_name,report_type,report_img,report_desc, report_redirect, stamp) values(")
            	.append("'"+escapeSql(fastObject.getString("reportId"))+"',")
            	.append("'"+escapeSql(fastObject.getString("reportName"))+"',")
            	.append("'"+escapeSql(fastObject.getString("reportType"))+"',")
            	.append("'"+escapeSql(fastObject.getString("reportImg"))+"',")
            	.append("'"+escapeSql(fastObject.getString("reportDesc"))+"',")
            	.append("'"+escapeSql(fastObject.getString("reportRedirect"))+"',")
            	.append("''")
            	.append(")");
            	
            	db.execSQL(sqlBuilder.toString());
            }
	        db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交
		} catch(Exception e){
			e.printStackTrace();
        }finally{
        	db.endTransaction();// 关闭事务
        }
	}
	
	/**
	 * 更新新闻信息
	 * @param context
	 * @param customerid
	 * @param jsonArray
	 */
	public static void updateNews(Context context , String customerid , JSONArray jsonArray){
		init(context, customerid);
		db.beginTransaction();	// 开始事务
		
		StringBuilder sqlBuilder = new StringBuilder() ;
		try{
            for (int i = 0; i < jsonArray.size(); i++) {
            	JSONObject fastObject = (JSONObject) jsonArray.get(i);
            	
            	sqlBuilder.delete(0, sqlBuilder.length()) ;// 复用，同字符串拼接比较，节省内存
            	
            	// image_url2 is reset to '' on every replace of an id. getNewsData reads columns
            	// 0–11 by position, so its query has to select them in this same order.
            	sqlBuilder.append("replace into t_send_message(id,starttime,title,image_url,image_url2, article_url, stamp, clicktimes, sortno, type, isenabled, endTime) values(")
            	.append("'"+escapeSql(fastObject.getString("id"))+"',")
            	.append("'"+escapeSql(fastObject.getString("startTime"))+"',")
            	.append("'"+escapeSql(fastObject.getString("title"))+"',")
            	.append("'"+escapeSql(fastObject.getString("imageUrl"))+"',")
            	.append("'',")
            	.append("'"+escapeSql(fastObject.getString("articleUrl"))+"',")
            	.append("'"+escapeSql(fastObject.getString("stamp"))+"',")
            	.append("'"+escapeSql(fastObject.getString("clickTimes"))+"',")
            	.append("'"+escapeSql(fastObject.getString("sortNo"))+"',")
            	.append("'"+escapeSql(fastObject.getString("type"))+"',")
            	.append("'"+escapeSql(fastObject.getString("isEnabled"))+"',")
            	.append("'"+escapeSql(fastObject.getString("endTime"))+"'")
            	.append(")");
            	
            	db.execSQL(sqlBuilder.toString());
            }
	        db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交
		} catch(Exception e){
			e.printStackTrace();
        }finally{
        	db.endTransaction();// 关闭事务
        }
	}
	
	/**
	 * Reshapes news objects into a JSON array of seven-string arrays without touching the
	 * database: id, startTime, title, imageUrl, articleUrl, clickTimes, isEnabled. Missing keys
	 * become JSON null inside the arrays, and HTML escaping is off so characters such as < and =
	 * stay literal.
	 */
	public static String convertNewsFormat(JSONArray jsonArray){
		ArrayList<ArrayList<String>> jsonArr = new ArrayList<ArrayList<String>>(jsonArray.size());
        JSONObject fastObject = null ;
        ArrayList<String> inArr = null ;
        for (int i = 0; i < jsonArray.size(); i++) {
        	fastObject = (JSONObject) jsonArray.get(i);
        	inArr = new ArrayList<String>();
        	inArr.add(fastObject.getString("id"));
        	inArr.add(fastObject.getString("startTime"));
        	inArr.add(fastObject.getString("title"));
        	inArr.add(fastObject.getString("imageUrl"));
        	inArr.add(fastObject.getString("articleUrl"));
        	inArr.add(fastObject.getString("clickTimes"));
        	inArr.add(fastObject.getString("isEnabled"));
        	jsonArr.add(inArr) ;
        }
        GsonBuilder gb = new GsonBuilder();
        gb.disableHtmlEscaping();
        Gson gson = gb.create();
        return gson.toJson(jsonArr);
	}
	
	/**
	 * 合并应用装状态服务器路径
	 * @param rspArray
	 * @param imgArray
	 */
	public static String mergeAppServerImg(Context context  , JSONArray rspArray , JSONArray imgArray){
        JSONArray inArr = null ;
        String userId1 = null ;	// 通讯录
        String userIdTemp = null ;// useridtemp
        JSONObject fastObject = null ;	
        String userId2 = null ;	// 应用状态
        // Changes rspArray in place and returns its JSON text. Each row is matched to the first
        // image record whose userId equals element 1 or element 0, ignoring case. Example: the row
        // ["t1","u1",…,"old"] with the record {userId:"U1", imgPath:"/a.png"} gets its last
        // element replaced by the host prefix plus /a.png.
        for (int i = 0; i < rspArray.size(); i++) {
        	inArr = (JSONArray) rspArray.get(i);
        	if(StringUtils.equals(inArr.toString(), "[\"\"]")){
        		continue ;
        	}
        	userId1 = inArr.getString(1);// 通讯录查找主键
        	userIdTemp = inArr.getString(0);	// useridtemp
        	for (int j = 0; j < imgArray.size(); j++) {
        		fastObject = (JSONObject) imgArray.get(j);
        		userId2 = fastObject.getString("userId");
        		if(StringUtils.equalsIgnoreCase(userId1, userId2) 
        				|| StringUtils.equalsIgnoreCase(userIdTemp, userId2)){// 组装对象
        			String imgpath2 = fastObject.getString("imgPath");
        			// An empty or absent imgPath leaves the last element unchanged, but the break
        			// still ends the search for that row.
        			if(StringUtils.isNotEmpty(imgpath2)){
        				inArr.set(inArr.size()-1, "http://files.example:8080/app"+imgpath2); // 重新设置所有图片相对路径
        			}
            		break ;
            	}
        	}
        }
        return rspArray.toString() ;
	}
	
	/**
	 * 获取沉淀数据
	 */
	public static String getCache(Context context , String customerid , String sql){
		init(context, customerid);
		Cursor cursor = null ;
		synchronized(synchronizedLock){
			cursor = db.rawQuery(sql, null);  
		}

		// Every column is read as a string, so numbers come back as text and NULL as JSON null.
		// The result is a JSON array of arrays in column order, and a query with no rows gives [].
		ArrayList<ArrayList<String>> jsonArray = new ArrayList<ArrayList<String>>(cursor.getCount());
		ArrayList<String> inArr = new ArrayList<String>(cursor.getColumnCount());
		while (cursor.moveToNext()) {
			inArr = new ArrayList<String>(cursor.getColumnCount());
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				inArr.add(cursor.getString(i));
			}
			jsonArray.add(inArr);
        }
        GsonBuilder gb = new GsonBuilder();
        gb.disableHtmlEscaping();
        Gson gson = gb.create();
        String jsonStr = gson.toJson(jsonArray);
        
        colseSource(cursor);
        return jsonStr ;
	}
	
	/**
	 * 查询报表数据
	 * @param context
	 * @param customerid
	 * @param sql
	 * @return
	 */
	public static String getReportData(Context context , String customerid , String sql){
		init(context, customerid);
		Cursor cursor = null ;
		synchronized(synchronizedLock){
			cursor = db.rawQuery(sql, null);  
		}

		ArrayList<Report> jsonArray = new ArrayList<Report>(cursor.getCount());
		Report report = null ;
		try{
			while (cursor.moveToNext()) {
				report = new Report();
				// Columns 0 and 2 must hold integer text; a NULL or non-number throws after the
				// cursor is closed. Column 4 is skipped.
				report.setReportId(Integer.valueOf(cursor.getString(0)));
				report.setReportName(cursor.getString(1));
				report.setReportType(Integer.valueOf(cursor.getString(2)));
				report.setReportImg(cursor.getString(3));
				report.setReportDesc(cursor.getString(5));
				report.setReportRedirect(cursor.getString(6));
				jsonArray.add(report);
			}
		}finally{
			// Closing in finally means a failed Integer.valueOf still releases the cursor before
			// the exception reaches the caller.
			colseSource(cursor);
		}
        GsonBuilder gb = new GsonBuilder();
        gb.disableHtmlEscaping();
        Gson gson = gb.create();
        String jsonStr = gson.toJson(jsonArray);
        
        // The finally block has already closed the cursor; colseSource's isClosed check makes this
        // second call do nothing.
        colseSource(cursor);
        return jsonStr ;
	}
	
	/**
	 * 查询数据库中的新闻数据
	 * @param context
	 * @param customerid
	 * @param sql
	 * @return
	 */
	public static String getNewsData(Context context , String customerid , String sql){
		init(context, customerid);
		Cursor cursor = null ;
		synchronized(synchronizedLock){
			cursor = db.rawQuery(sql, null);  
		}

		ArrayList<News> jsonArray = new ArrayList<News>(cursor.getCount());
		News news  = null ;
		// Reads twelve columns by position, so the query must select at least twelve. Every value,
		// including clickTimes and sortNo, stays a string.
		while (cursor.moveToNext()) {
			news = new News();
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
			jsonArray.add(news);
		}
        GsonBuilder gb = new GsonBuilder();
        gb.disableHtmlEscaping();
        Gson gson = gb.create();
        String jsonStr = gson.toJson(jsonArray);
        
        colseSource(cursor);
        return jsonStr ;
	}
	
	/**
	 * 获取戳记参数
	 * @param initVal
	 * @return
	 */
	public static String getStampVal(String initVal){
		// Returns "0" for both null and ""; any other text, even a single space, is returned
		// unchanged.
		return StringUtils.isEmpty(initVal) ? "0" : initVal;
	}

	public static void colseSource(){
		// The overload ignores null, so this call closes nothing.
		colseSource(null);
	}
	
	/**
	 * 关闭游标
	 */
	public static void colseSource(Cursor cursor){
        // Skipping an already closed cursor lets callers close the same cursor twice, as
        // getReportData does.
        if (cursor != null && !cursor.isClosed()) {  
        	cursor.close();  
        }
	}
}
