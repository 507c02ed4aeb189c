/*
 * Creates and upgrades the local SQLite schema through SQLiteOpenHelper, which calls onCreate when
 * the database file is first opened and onUpgrade when the stored version is lower than the one
 * passed to the constructor. onCreate builds five tables whose columns are all varchar, each
 * followed by a unique index on its key column or column pair. onUpgrade rebuilds only c_user_org,
 * so the other tables and their rows survive a version bump. The two-argument constructor is the
 * one that pins version 3 and records the database name.
 */
package com.brivalio.hdsec.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Set only by the two-argument constructor; the other constructors leave it at its
     * initializer, so getDbName reflects the name only for helpers built that way.
     */
    private String dbName = "";

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public String getDbName() {
        return dbName;
    }

    /**
     * 重载构造函数，创建默认3版本数据库
     *
     * @param context
     * @param name    数据库名称
     */
    public DbHelper(Context context, String name) {
        // The delegated this(...) call has to come first, so the name is stored afterwards; the
        // version is fixed at 3, which decides whether onUpgrade runs for an existing file.
        this(context, name, 3);
        this.dbName = name;
    }

    /**
     * 重载构造函数。
     *
     * @param context
     * @param name    数据库名称
     * @param version 数据库版本
     */
    public DbHelper(Context context, String name, int version) {
        // A null CursorFactory makes SQLite use its default cursor.
        this(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("tag", "createTable");

        // One builder is reused for all five CREATE statements and emptied between them.
        StringBuilder strBd = new StringBuilder();

        // 员工表
        strBd.append("CREATE TABLE IF NOT EXISTS ").append("c_user").append("(")
                .append("userid").append(" varchar,")                   // 员工编号
                .append("username").append(" varchar,")                 // 员工名称
                .append("subname").append(" varchar,")                  // 小名
                .append("orgname").append(" varchar,")                  //所属企业
                .append("dept").append(" varchar,")                     // 部门名称
                .append("position").append(" varchar,")                 // 职位
                .append("tel").append(" varchar,")                      // 手机号码
                .append("sex").append(" varchar,")                      // 性别
                .append("stamp").append(" varchar,")                    // 标识
                .append("status").append(" varchar,")                   // 状态
                .append("imgpath").append(" varchar,")   // 头像路径
                .append("imgpath2").append(" varchar,")   // 头像路径2
                .append("appstamp").append(" varchar")       //头像标识
                .append(")");
        // 创建表
        db.execSQL(strBd.toString());
        // 创建索引
        db.execSQL("create unique index c_user_userid_index on c_user(userid) ");

        // Emptying the builder here matters: without it the next CREATE TABLE would be appended to
        // the previous statement and execSQL would receive two statements joined together.
        strBd.delete(0, strBd.length());
        // 企业表
        strBd.append("CREATE TABLE IF NOT EXISTS ").append("c_org_busi").append("(")
                .append("busno").append(" varchar,")               // 组织编号
                .append("org_tran_code").append(" varchar,")                      // 交易编号
                .append("orgname").append(" varchar,")             //名称
                .append("status").append(" varchar,")
                .append("abc").append(" varchar,")
                .append("address").append(" varchar,")             //地址
                .append("tel").append(" varchar,")                 //电话
                .append("stamp").append(" varchar,")            //标识
                .append("imgpath").append(" varchar,")              // 头像路径
                .append("imgpath2").append(" varchar")                // 头像路径2
                .append(")");
        // c_org_busi and c_user_org share the org_tran_code column, but only busno is indexed
        // here.
        db.execSQL(strBd.toString());
        // 创建索引
        db.execSQL("create unique index c_org_busi_busno_index on c_org_busi(busno) ");

        strBd.delete(0, strBd.length());
        // 用户所属企业表
        strBd.append("CREATE TABLE IF NOT EXISTS ").append("c_user_org").append("(")
                .append("userid").append(" varchar,")                // 员工编号
                .append("org_tran_code").append(" varchar,")              // 交易编号
                .append("status").append(" varchar,")                // 员工在企业中的状态
                .append("stamp").append(" varchar")                   // 标识
                .append(")");
        // The index that follows is unique over the (userid, org_tran_code) pair, so a user can
        // hold several org codes but the same pair is rejected a second time.
        db.execSQL(strBd.toString());
        // 创建索引
        db.execSQL("create unique index c_user_org_busno_userid_index on c_user_org(userid,org_tran_code) ");

        strBd.delete(0, strBd.length());
        // 报表
        strBd.append("CREATE TABLE IF NOT EXISTS ").append("c_report").append("(")
                .append("report_id").append(" varchar,")             // 报表id
                .append("report_name").append(" varchar,")           // 名称
                .append("report_type").append(" varchar,")           // 类型
                .append("report_img").append(" varchar,")            // 图标
                .append("report_img2").append(" varchar,")            // 图标2
                .append("report_desc").append(" varchar,")           // 描述
                .append("report_redirect").append(" varchar,")       // 跳转地址
                .append("stamp").append(" varchar")              // 标识
                .append(")");
        db.execSQL(strBd.toString());
        // 创建索引
        db.execSQL("create unique index c_report_report_id_index on c_report(report_id) ");

        strBd.delete(0, strBd.length());
        // 消息表
        strBd.append("CREATE TABLE IF NOT EXISTS ").append("t_send_message").append("(")
                .append("id").append(" varchar,")               // 消息id
                .append("starttime").append(" varchar,")        // 开始时间
                .append("title").append(" varchar,")            // 消息的标题
                .append("image_url").append(" varchar,")        // 图片路径
                .append("image_url2").append(" varchar,")        // 图片路径2
                .append("article_url").append(" varchar,")      // 跳转地址
                .append("stamp").append(" varchar,")            // 标识
                .append("clicktimes").append(" varchar,")       // 点击次数
                .append("sortno").append(" varchar,")           // 排序号
                .append("type").append(" varchar,")             // 消息类型
                .append("isenabled").append(" varchar,")        // 是否可用
                .append("endtime").append(" varchar")           // 消息截止时间
                .append(")");
        // As with the other tables, the unique index on id rejects a second message row with the
        // same id.
        db.execSQL(strBd.toString());
        // 创建索引
        db.execSQL("create unique index t_send_message_id_index on t_send_message(id) ");



    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs for any version increase regardless of oldVersion and newVersion, discarding every
        // row in c_user_org; the table is then recreated empty.
        db.execSQL("drop table c_user_org ");
        StringBuilder strBd = new StringBuilder();
        // This definition and the index below mirror the ones in onCreate and must be changed
        // together, or upgraded and freshly installed databases will differ.
        strBd.append("CREATE TABLE IF NOT EXISTS ").append("c_user_org").append("(")
                .append("userid").append(" varchar,")                // 员工编号
                .append("org_tran_code").append(" varchar,")              // 交易编号
                .append("status").append(" varchar,")                // 员工在企业中的状态
                .append("stamp").append(" varchar")                   // 标识
                .append(")");
        db.execSQL(strBd.toString());
        // 创建索引
        db.execSQL("create unique index c_user_org_busno_userid_index on c_user_org(userid,org_tran_code) ");

    }

}
