/*
 * Creates and versions the local SQLite schema through Android's SQLiteOpenHelper. onCreate builds
 * five tables (user, organisation, user-to-organisation mapping, report and pushed message) from
 * the names in TableColumn, and follows each one with a unique index. onUpgrade rebuilds only the
 * mapping table. The framework calls onCreate when the database file is new, and calls onUpgrade
 * when the version passed to the constructor is higher than the stored one. Every column is
 * declared varchar, so SQLite stores its values with text affinity.
 */
package com.brivalio.hdsec.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper {
	//是否更新数据库字段
	public final static int VERSION = 3;
	/**
	 * Holds the name only when the two-argument constructor or setDbname sets it; the other
	 * constructors leave it as initialised.
	 */
	private String dbname ="";
	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Delegates with VERSION and then records the name, so this is the constructor to use when
	 * callers later rely on getDbname.
	 */
	public SQLiteHelper(Context context, String name) {
		this(context, name, VERSION);
		this.dbname=name;
	}
	 
	public SQLiteHelper(Context context, String name,  int version) {
		this(context, name, null, version);
	} 
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("tag", "createTable");
		//创建用户信息表
		String sqlcode = "CREATE TABLE IF NOT EXISTS "
			+ TableColumn.User.DBNAME
			+ "("
			
			+ TableColumn.User.USERID + " varchar,"
			+ TableColumn.User.USERNAME+ " varchar,"
			+ TableColumn.User.SUBNAME + " varchar,"
			+ TableColumn.User.ORGNAME + " varchar,"
			+ TableColumn.User.DEPT + " varchar,"
			+ TableColumn.User.POSITION + " varchar,"
			+ TableColumn.User.TEL + " varchar,"
			+ TableColumn.User.SEX + " varchar,"
			+ TableColumn.User.STAMP + " varchar,"
			+ TableColumn.User.STATUS + " varchar,"		
			+ TableColumn.User.IMGPATH + " varchar,"	
			+ TableColumn.User.IMGPATH2 + " varchar,"
			+ TableColumn.User.APP_STAMP + " varchar"		
			+")";
		db.execSQL(sqlcode);
		
		//初始化索引
		String sqlIndex="create unique index " + TableColumn.User.DBNAME + "_"+ TableColumn.User.USERID + "_index on " + TableColumn.User.DBNAME +"("+TableColumn.User.USERID+") ";
		// The index name is built from table and column, giving c_user_userid_index; being unique,
		// a second row with the same userid fails a plain insert, though SQLite still allows
		// several rows whose userid is NULL.
		db.execSQL(sqlIndex);
		
		//创建机构信息表
		String sqlcodeOrgBusi = "CREATE TABLE IF NOT EXISTS "
			+ TableColumn.OrgBusi.DBNAME
			+ "("
			
			+ TableColumn.OrgBusi.BUSNO + " varchar,"
			+ TableColumn.OrgBusi.ORG_TRAN_CODE+ " varchar,"
			+ TableColumn.OrgBusi.ORGNAME + " varchar,"
			+ TableColumn.OrgBusi.STATUS + " varchar,"
			+ TableColumn.OrgBusi.ABC + " varchar,"
			+ TableColumn.OrgBusi.ADDRESS + " varchar,"
			+ TableColumn.OrgBusi.TEL + " varchar,"	
			+ TableColumn.OrgBusi.STAMP + " varchar,"	
			+ TableColumn.OrgBusi.IMGPATH + " varchar,"	
			+ TableColumn.OrgBusi.IMGPATH2 + " varchar"	
			+")";
		db.execSQL(sqlcodeOrgBusi);
		//索引
		String sqlIndexOrgBusi="create unique index " + TableColumn.OrgBusi.DBNAME + "_"+ TableColumn.OrgBusi.BUSNO + "_index on " + TableColumn.OrgBusi.DBNAME +"("+TableColumn.OrgBusi.BUSNO+") ";
		// Makes busno the unique key of c_org_busi, through an index named c_org_busi_busno_index.
		db.execSQL(sqlIndexOrgBusi);
		
		//创建用户与机构对应表
		String sqlcodeUserOrg = "CREATE TABLE IF NOT EXISTS "
			+ TableColumn.UserOrg.DBNAME
			+ "("
			+ TableColumn.UserOrg.USERID + " varchar,"
			+ TableColumn.UserOrg.ORG_TRAN_CODE+ " varchar,"	
			+ TableColumn.UserOrg.STATUS + " varchar,"	
			+ TableColumn.UserOrg.STAMP + " varchar"		
			+")";
		db.execSQL(sqlcodeUserOrg);
		
		//初始化索引
		String sqlIndexUserOrg="create unique index " + TableColumn.UserOrg.DBNAME + "_busno_"+ TableColumn.UserOrg.USERID + "_index on " + TableColumn.UserOrg.DBNAME +"("+TableColumn.UserOrg.USERID+","+ TableColumn.UserOrg.ORG_TRAN_CODE+") ";
		// The unique key is the pair (userid, org_tran_code), so one user may map to many
		// organisations but each pair appears only once; the index name comes out as
		// c_user_org_busno_userid_index.
		db.execSQL(sqlIndexUserOrg);
		
		//创建报表表
		String sqlcodeReport = "CREATE TABLE IF NOT EXISTS "
			+ TableColumn.Report.DBNAME
			+ "("
			+ TableColumn.Report.REPORT_ID + " varchar,"
			+ TableColumn.Report.REPORT_NAME + " varchar,"	
			+ TableColumn.Report.REPORT_TYPE+ " varchar,"	
			+ TableColumn.Report.REPORT_IMG + " varchar,"
			+ TableColumn.Report.REPORT_IMG2+ " varchar,"
			+ TableColumn.Report.REPORT_DESC+ " varchar,"
			+ TableColumn.Report.REPORT_REDIRECT+ " varchar,"
			+ TableColumn.Report.STAMP + " varchar"		
			+")";
		db.execSQL(sqlcodeReport);
		//初始化索引
		String sqlIndexReport="create unique index " + TableColumn.Report.DBNAME + "_"+ TableColumn.Report.REPORT_ID + "_index on " + TableColumn.Report.DBNAME +"("+TableColumn.Report.REPORT_ID+") ";
		// Makes report_id the unique key of c_report.
		db.execSQL(sqlIndexReport);
		
		//创建消息推送表
		String sqlcodeSendMessage = "CREATE TABLE IF NOT EXISTS "

			+ TableColumn.News.DBNAME
			+ "("
			+ TableColumn.News.ID + " varchar,"
			+ TableColumn.News.START_TIME + " varchar,"
			+ TableColumn.News.TITLE + " varchar,"
		
			+ TableColumn.News.IMG_URL + " varchar,"
			+ TableColumn.News.IMG_URL2 + " varchar,"
			+ TableColumn.News.ARTICLE_URL + " varchar,"
					
			+ TableColumn.News.STAMP + " varchar,"
			+ TableColumn.News.CLICK_TIMES + " varchar,"
			+ TableColumn.News.SORT_NO + " varchar,"		
			+ TableColumn.News.TYPE + " varchar,"	
			+ TableColumn.News.IS_ENABLED + " varchar,"	
			+ TableColumn.News.END_TIME + " varchar"					
			+")";
		db.execSQL(sqlcodeSendMessage);
		//初始化索引
		String sqlIndexSendMessage="create unique index " + TableColumn.News.DBNAME + "_"+ TableColumn.News.ID + "_index on " + TableColumn.News.DBNAME +"("+TableColumn.News.ID+") ";
		// Makes id the unique key of t_send_message, through an index named
		// t_send_message_id_index.
		db.execSQL(sqlIndexSendMessage);
		
		
	}

	/**
	 * Ignores oldVersion and newVersion. On any upgrade it drops c_user_org, losing all of its
	 * rows, and recreates it with the same columns and index as onCreate. The other four tables
	 * and their data are left as they are, so a column change to them reaches only freshly created
	 * databases.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//升级用户组与机构对应表
		db.execSQL("drop table "+ TableColumn.UserOrg.DBNAME+" ");
		String sqlcodeUserOrg = "CREATE TABLE IF NOT EXISTS "
			+ TableColumn.UserOrg.DBNAME
			+ "("
			+ TableColumn.UserOrg.USERID + " varchar,"
			+ TableColumn.UserOrg.ORG_TRAN_CODE+ " varchar,"	
			+ TableColumn.UserOrg.STATUS + " varchar,"	
			+ TableColumn.UserOrg.STAMP + " varchar"		
			+")";
		db.execSQL(sqlcodeUserOrg);
		
		//初始化索引
		String sqlIndexUserOrg="create unique index " + TableColumn.UserOrg.DBNAME + "_busno_"+ TableColumn.UserOrg.USERID + "_index on " + TableColumn.UserOrg.DBNAME +"("+TableColumn.UserOrg.USERID+","+ TableColumn.UserOrg.ORG_TRAN_CODE+") ";
		db.execSQL(sqlIndexUserOrg);
		
				
	}
	public String getDbname() {
		return dbname;
	}
	public void setDbname(String dbname) {
		this.dbname = dbname;
	}
}
