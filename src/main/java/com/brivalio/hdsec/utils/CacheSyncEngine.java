/*
 * Keeps a per-customer local cache of server tables (users, organisations, user–organisation
 * links, reports, sent messages and user images) in step with remote data. Rows come either from
 * SQL sent through HttpClientInvokeWs or from HTTP endpoints called through HttpClientUtils, whose
 * JSON "data" field is parsed with fastjson and handed to DBUtils for storage. Every write to the
 * local store runs while holding DBUtils.synchronizedLock, so background refreshes and other
 * writers take turns. Local maximum stamps choose between a full insert and an incremental update.
 * getCache answers from the local store first and, when that is empty, starts a background refresh
 * while querying the server directly for the caller.
 */
package com.brivalio.hdsec.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own; all cached state lives in the store reached through DBUtils and in
 * the remote services.
 */
public class CacheSyncEngine {
	
	/**
	 * Private so that the holder class below creates the only instance.
	 */
	private CacheSyncEngine() {

	}

	/**
	 * The JVM initialises this nested class on the first getInstance call, so the single instance
	 * is created lazily and exactly once without explicit locking.
	 */
	private static class CacheSyncEngineHolder {
		private static CacheSyncEngine cacheSyncEngine = new CacheSyncEngine();
	}

	public static CacheSyncEngine getInstance() {
		return CacheSyncEngineHolder.cacheSyncEngine;
	}
	
	/**
	 * Refreshes every table on the caller's thread. It reads six local stamps, performs every
	 * fetch, then writes all results during one hold of the shared lock.
	 */
	@Deprecated
	public void refreshCache(final Context context, final String customerid, final String serverurl, final String verifycode){
		
		// Column order fixes the stamp indexes used below: 0 user, 1 organisation, 2
		// user–organisation link, 3 report, 4 message, 5 app stamp of c_user. Index 3 is not read
		// later in this method.
		String sql = "select (select max(stamp) from c_user) as userstamp, " +
				"(select max(stamp) from c_org_busi) as  orgbusistamp, " +
				"(select max(stamp) from c_user_org) as userorgstamp, " +
				"(select max(stamp) from c_report) as  reportstamp, " +
				"(select max(stamp) from t_send_message) as  newsstamp, " +
				"(select max(appstamp) from c_user) as  appstamp ";
		
		// The code below expects at least six entries and treats the string "0" as the marker for
		// a table with no local rows.
		String[] stamp = DBUtils.queryStamp(context, customerid, sql);
		
		// Fetches every user, not only changed ones. It adds department and post descriptions from
		// two c_dddw lists and the user's organisation, and substitutes placeholder text for a
		// missing telephone.
		String userSql = "SELECT rtrim(r.userid), r.username,r.subname,t.orgname," +
				"CASE WHEN t.orgtype in ('20','30') THEN t.orgname " +
						"ELSE  w.descr " +
						"END AS 所属部门,c.descr," +
						"case when r.tel is null or r.tel ='' then '暂无联系电话' else r.tel end,r.sex,convert(bigint,r.stamp),r.status " +
						"FROM c_user r(nolock) " + 
						"LEFT JOIN c_dddw w(nolock) on r.kind = w.dddwlist and w.dddwno = '230' " + 
						"LEFT join c_dddw c(nolock) on r.dept = c.dddwlist and c.dddwno = '248' " +
						"LEFT JOIN (SELECT DISTINCT i.busno,f.userid,i.orgtype,i.orgname " +
						"from c_user_org a(NOLOCK),dbo.c_org_tran b(nolock),c_user f(NOLOCK),c_org_busi d(NOLOCK),c_org_busi i(nolock) " +
						"WHERE a.org_tran_code = b.org_tran_code " +
						"AND a.userid = f.userid " +
						"AND ((f.orgcode_power IS NOT NULL and f.orgcode_power = d.org_tran_code) OR (f.orgcode_power IS NULL and f.orgcode_mail = d.org_tran_code)) " +
						"AND ((d.orgtype in ('20','30') AND b.orgtype IN ('02','05')) " +
						"OR (d.orgtype NOT in ('20','30') AND b.orgtype NOT IN ('02','05'))) " +
						"AND d.status = '1' and convert(bigint,a.stamp) > 0  and a.status = 1 and a.org_tran_code = i.org_tran_code) t ON r.userid = t.userid" +
						"";	
		
		// Incremental query: only rows whose stamp is greater than the local maximum in stamp[1]
		// are returned. The stamp is appended as a bare number.
		String orgBusiSql = "select busno, org_tran_code,orgname ,status,abc,"
				+ "(case when tel is null or tel ='' then '暂无联系电话' else tel end) as tel, "
				+ "(case when address is null or address ='' then '地址不详' else address end) as address, "
				+ "convert(bigint,stamp) from c_org_busi where convert(bigint,stamp) > "+stamp[1];
		
		// On a first load (stamp "0") only rows with status 1 are requested. Later runs also
		// receive rows with other statuses, which go to the update method.
		if(StringUtils.equals(stamp[1], "0")){
			orgBusiSql = orgBusiSql + " and status = 1 ";
		}
		
		String userOrgSql = "select rtrim(userid),org_tran_code,status,convert(bigint,stamp) from c_user_org where convert(bigint,stamp) > "+stamp[2];
		
		if(StringUtils.equals(stamp[2], "0")){
			userOrgSql = userOrgSql + " and status = 1 ";
		}

		// All network calls finish before the lock is taken, so the lock covers only the local
		// writes. Any exception skips the writes that have not yet run.
		try {
			String userJson = HttpClientInvokeWs.getInstance().getJsonStr(serverurl, verifycode,
					userSql);
			String orgBusiJson = HttpClientInvokeWs.getInstance().getJsonStr(serverurl, verifycode,
					orgBusiSql);
			String userOrgJson = HttpClientInvokeWs.getInstance().getJsonStr(serverurl, verifycode,
					userOrgSql);

			// The report list is always fetched in full; no stamp is sent.
			String reportJson = HttpClientUtils.postData("http://appserver.example:8080/hdsec/report/list");
			JSONObject jsonObject=new JSONObject(reportJson);
			String reportData = jsonObject.getString("data");
			
			// "first" becomes "1" only when there are no local messages (stamp "0"); otherwise the
			// server gets the local maximum stamp with first "0".
			Map<String, String> params = new HashMap<String, String>();
			params.put("stamp", stamp[4]);
			params.put("first", "0");
			if(StringUtils.equals(stamp[4],"0")){
				params.put("first", "1");
			}
			String newsJson = HttpClientUtils.postData("http://appserver.example:8080/hdsec/app/sendMessage/getSendMessageList",
					params);
			JSONObject jsonObject2=new JSONObject(newsJson);
			String newsData = jsonObject2.getString("data");
			
			// The image list is filtered by customer and by the app stamp read into stamp[5].
			String userImgJson = HttpClientUtils.postData("http://appserver.example:8080/hdsec/mobileuser/findmobileuserlist" + "?customerId="+customerid+"&stamp="+stamp[5]);
			JSONObject jsonObject3=new JSONObject(userImgJson);
			String userImgData = jsonObject3.getString("data");

			// Writes run in a fixed order: users, organisations, links, reports, messages, images.
			// They are all done within one lock hold, so no other writer can run between them.
			synchronized (DBUtils.synchronizedLock) {
				System.out.println("====================start time:"+new Date());
				// A "0" stamp means the local table is empty, so rows are inserted. Otherwise the
				// rows returned are passed to the update method.
				if(StringUtils.equals(stamp[0], "0")){
					DBUtils.insertUser(context,customerid, JSON.parseArray(userJson));
				}else{
					DBUtils.updateUser(context,customerid, JSON.parseArray(userJson));
				}
				
				if(StringUtils.equals(stamp[1], "0")){
					DBUtils.insertOrgBusi(context,customerid, JSON.parseArray(orgBusiJson));
				}else{
					DBUtils.updateOrgBusi(context,customerid, JSON.parseArray(orgBusiJson));
				}
				
				if(StringUtils.equals(stamp[2], "0")){
					DBUtils.insertUserOrg(context,customerid, JSON.parseArray(userOrgJson));
				}else{
					DBUtils.updateUserOrg(context,customerid, JSON.parseArray(userOrgJson));
				}
				
				// Reports, messages and images go through the update methods whatever their stamps
				// are.
				DBUtils.updateReport(context,customerid, JSON.parseArray(reportData));
				DBUtils.updateNews(context,customerid, JSON.parseArray(newsData));
				DBUtils.updateUserImg(context,customerid, JSON.parseArray(userImgData));
				
				System.out.println("====================end time:"+new Date());
			}
		} catch (Exception e) {
			// A failure is only printed. The caller receives no signal, and writes that completed
			// before the exception stay in place.
			e.printStackTrace();
		}
	}
	
/**
 * Returns at once and does the refresh on a new single-thread executor. The table name is matched
 * case-insensitively, and a name outside the five listed starts no refresh.
 */
public void refreshCache(final Context context, final String customerid, final String serverurl, final String verifycode, final String tableName){
		
		ExecutorService threadPool = Executors.newSingleThreadExecutor();
		threadPool.execute(new Runnable() {
			public void run() {

				if(StringUtils.equalsIgnoreCase("c_user", tableName)){
					CacheSyncEngine.this.refreshCacheUser(context, customerid, serverurl, verifycode);;
				}else if(StringUtils.equalsIgnoreCase("c_org_busi", tableName)){
					CacheSyncEngine.this.refreshCacheOrgBusi(context, customerid, serverurl, verifycode);
				}else if(StringUtils.equalsIgnoreCase("c_user_org", tableName)){
					CacheSyncEngine.this.refreshCacheUserOrg(context, customerid, serverurl, verifycode);
				}else if(StringUtils.equalsIgnoreCase("c_report", tableName)){
					CacheSyncEngine.this.refreshCacheReport(context, customerid, serverurl, verifycode);
				}else if(StringUtils.equalsIgnoreCase("t_send_message", tableName)){
					CacheSyncEngine.this.refreshCacheNews(context, customerid, serverurl, verifycode);
				}
			}
		});
		// shutdown lets the submitted task run to completion and then releases the worker thread;
		// it does not cancel the task.
		threadPool.shutdown();
	}
		
	/**
	 * The user stamp is fixed at "0", so the full user list is fetched and the insert branch runs.
	 * Only the app stamp is read locally, and it filters the image request.
	 */
	public void refreshCacheUser(final Context context, final String customerid, final String serverurl, final String verifycode){
		
		String sqlApp = "select (select max(appstamp) from c_user) as  appstamp ";
		String stamp = "0";
		String stampApp = DBUtils.queryStampSingle(context, customerid, sqlApp);
		
		String userSql = "SELECT rtrim(r.userid), r.username,r.subname,t.orgname," +
				"CASE WHEN t.orgtype in ('20','30') THEN t.orgname " +
						"ELSE  w.descr " +
						"END AS 所属部门,c.descr," +
						"case when r.tel is null or r.tel ='' then '暂无联系电话' else r.tel end,r.sex,convert(bigint,r.stamp),r.status " +
						"FROM c_user r(nolock) " + 
						"LEFT JOIN c_dddw w(nolock) on r.kind = w.dddwlist and w.dddwno = '230' " + 
						"LEFT join c_dddw c(nolock) on r.dept = c.dddwlist and c.dddwno = '248' " +
						"LEFT JOIN (SELECT DISTINCT i.busno,f.userid,i.orgtype,i.orgname " +
						"from c_user_org a(NOLOCK),dbo.c_org_tran b(nolock),c_user f(NOLOCK),c_org_busi d(NOLOCK),c_org_busi i(nolock) " +
						"WHERE a.org_tran_code = b.org_tran_code " +
						"AND a.userid = f.userid " +
						"AND ((f.orgcode_power IS NOT NULL and f.orgcode_power = d.org_tran_code) OR (f.orgcode_power IS NULL and f.orgcode_mail = d.org_tran_code)) " +
						"AND ((d.orgtype in ('20','30') AND b.orgtype IN ('02','05')) " +
						"OR (d.orgtype NOT in ('20','30') AND b.orgtype NOT IN ('02','05'))) " +
						"AND d.status = '1' and convert(bigint,a.stamp) > 0  and a.status = 1 and a.org_tran_code = i.org_tran_code) t ON r.userid = t.userid" +
						"";	

		// As in the bulk refresh, both fetches happen before the lock is taken.
		try {
			String userJson = HttpClientInvokeWs.getInstance().getJsonStr(serverurl, verifycode,
					userSql);
			String userImgJson = HttpClientUtils.postData("http://appserver.example:8080/hdsec/mobileuser/findmobileuserlist" + "?customerId="+customerid+"&stamp="+stampApp);
			JSONObject jsonObject3=new JSONObject(userImgJson);
			String userImgData = jsonObject3.getString("data");

			synchronized (DBUtils.synchronizedLock) {
				System.out.println("==================== c_user start time:"+new Date());
				if(StringUtils.equals(stamp, "0")){
					DBUtils.insertUser(context,customerid, JSON.parseArray(userJson));
				}else{
					DBUtils.updateUser(context,customerid, JSON.parseArray(userJson));
				}
				
				// Images are applied after the users, during the same lock hold.
				DBUtils.updateUserImg(context,customerid, JSON.parseArray(userImgData));
				System.out.println("==================== c_user end time:"+new Date());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With stamp fixed at "0", the query returns every organisation row whose stamp is above zero
	 * and whose status is 1, and those rows are inserted.
	 */
	public void refreshCacheOrgBusi(final Context context, final String customerid, final String serverurl, final String verifycode){

		String stamp = "0";
		String orgBusiSql = "select busno, org_tran_code,orgname ,status,abc,"
				+ "(case when tel is null or tel ='' then '暂无联系电话' else tel end) as tel, "
				+ "(case when address is null or address ='' then '地址不详' else address end) as address, "
				+ "convert(bigint,stamp) from c_org_busi where convert(bigint,stamp) > "+stamp;
		
		if(StringUtils.equals(stamp, "0")){
			orgBusiSql = orgBusiSql + " and status = 1 ";
		}

		try {
			String orgBusiJson = HttpClientInvokeWs.getInstance().getJsonStr(serverurl, verifycode,
					orgBusiSql);

			synchronized (DBUtils.synchronizedLock) {
				System.out.println("====================start time c_org_busi :"+new Date());
				if(StringUtils.equals(stamp, "0")){
					DBUtils.insertOrgBusi(context,customerid, JSON.parseArray(orgBusiJson));
				}else{
					DBUtils.updateOrgBusi(context,customerid, JSON.parseArray(orgBusiJson));
				}
				System.out.println("====================end time c_org_busi :"+new Date());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void refreshCacheUserOrg(final Context context, final String customerid, final String serverurl, final String verifycode){
		
		String stamp = "0";
		
		// Keeps a link only if the user's power organisation, or the mail organisation when the
		// power one is null, is active and the organisation types pair up. Example: a d.orgtype of
		// 20 with a b.orgtype of 02 passes, while 20 with 10 is dropped. A non-store type with a
		// type other than 02 or 05 passes.
		String userOrgSql = "select distinct rtrim(a.userid),a.org_tran_code,a.status,convert(bigint,a.stamp) from c_user_org a(NOLOCK),dbo.c_org_tran b(nolock),c_user f(NOLOCK),c_org_busi d(NOLOCK) "+
				"WHERE a.org_tran_code = b.org_tran_code "+
				"AND a.userid = f.userid "+
				"AND((f.orgcode_power IS NOT NULL and f.orgcode_power = d.org_tran_code) OR (f.orgcode_power IS NULL and f.orgcode_mail = d.org_tran_code))" +
				"AND ((d.orgtype in ('20','30') AND b.orgtype IN ('02','05')) "+
				"OR (d.orgtype NOT in ('20','30') AND b.orgtype NOT IN ('02','05'))) "+
				"AND d.status = '1' and convert(bigint,a.stamp) > "+stamp+" and a.status = '1' ";

		try {
			String userOrgJson = HttpClientInvokeWs.getInstance().getJsonStr(serverurl, verifycode,
					userOrgSql);

			synchronized (DBUtils.synchronizedLock) {
				System.out.println("====================start time c_user_org :"+new Date());
				// Parsed once and reused for both the log line and the write.
				JSONArray parseArray = JSON.parseArray(userOrgJson);
				Log.e("kill", "address list for store count is :" + parseArray.size()+" and stamp is 0?"+StringUtils.equals(stamp, "0"));
				if(StringUtils.equals(stamp, "0")){
					DBUtils.insertUserOrg(context,customerid, parseArray);
				}else{
					DBUtils.updateUserOrg(context,customerid, parseArray);
				}
				System.out.println("====================end time c_user_org :"+new Date());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the whole report list from the server and applies it through the update method. The
	 * stamp query result is not used.
	 */
	public void refreshCacheReport(final Context context, final String customerid, final String serverurl, final String verifycode){

		String sql = "select (select max(stamp) from c_report) as reportstamp ";
		DBUtils.queryStampSingle(context, customerid, sql);
		
		try {
			String reportJson = HttpClientUtils.postData("http://appserver.example:8080/hdsec/report/list");
			JSONObject jsonObject=new JSONObject(reportJson);
			String reportData = jsonObject.getString("data");

			synchronized (DBUtils.synchronizedLock) {
				System.out.println("====================start time c_report :"+new Date());
				DBUtils.updateReport(context,customerid, JSON.parseArray(reportData));
				System.out.println("====================end time c_report :"+new Date());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Incremental message refresh that uses the local maximum stamp of t_send_message.
	 */
	public void refreshCacheNews(final Context context, final String customerid, final String serverurl, final String verifycode){

		String sql = "select (select max(stamp) from t_send_message) as newsstamp ";
		String stamp = DBUtils.queryStampSingle(context, customerid, sql);
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("stamp", stamp);
			params.put("first", "0");
			// An empty local table (stamp "0") sets first to "1", as in the bulk refresh.
			if(StringUtils.equals(stamp,"0")){
				params.put("first", "1");
			}
			String newsJson = HttpClientUtils.postData("http://appserver.example:8080/hdsec/app/sendMessage/getSendMessageList",
					params);
			JSONObject jsonObject2=new JSONObject(newsJson);
			String newsData = jsonObject2.getString("data");

			synchronized (DBUtils.synchronizedLock) {
				System.out.println("====================start time t_send_message :"+new Date());
				DBUtils.updateNews(context,customerid, JSON.parseArray(newsData));
				System.out.println("====================end time t_send_message :"+new Date());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Static helper that stores the current user's upload result on a background thread. The outer
	 * lock is held only while the task is submitted. The worker takes the same lock when it runs,
	 * so it waits until any write in progress ends.
	 */
	public static void updateCurUserImg(final Context context, final String uploadResult) {
		synchronized (DBUtils.synchronizedLock) {

			ExecutorService threadPool = Executors.newSingleThreadExecutor();
			threadPool.execute(new Runnable() {
				public void run() {
					try {
						synchronized (DBUtils.synchronizedLock) {
							DBUtils.updateCurUserImg(context, uploadResult);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			threadPool.shutdown();
		}
	}
	
	/**
	 * Plain local lookup with no server fallback.
	 */
	@Deprecated
	public String getCache(Context context, String customerid, String sql){
		
		return DBUtils.getCache(context, customerid, sql);
	}
	
/**
 * Returns the local result unchanged unless it is exactly "[]". In that case it starts a
 * background refresh of tableName and, without waiting for it, queries the server for this
 * request. busono is used only for c_user_org, userId only for single_user, and pageIndex and
 * pageSize for c_user and t_send_message.
 */
public String getCache(final Context context, final String customerid, String sql, final String serverurl, final String verifycode, final String tableName, final String busono, final String userId, final String pageIndex, final String pageSize){
		
		String rsp = DBUtils.getCache(context, customerid, sql);
		
		// The comparison is against the literal string "[]", so only that exact empty-array text
		// triggers the fallback.
		if(StringUtils.equals("[]", rsp)){
			this.refreshCache(context, customerid, serverurl, verifycode, tableName);
			
			if(StringUtils.equalsIgnoreCase("c_user", tableName)){
				// Unpaged default: active users (status '01'), sorted by the first character of
				// subname, then by username.
				String userSql = " select substring(u.subname,1,1), rtrim(u.userid), u.username,u.subname, u.sex, '' as imgpath2 from c_user as u (nolock)  where  u.status = '01'  order by substring(subname,1,1), username ";
				
				// Paging is 1-based. Example: pageIndex 3 and pageSize 20 give startNo 40 and
				// endNo 60, which selects rows 41 to 60.
				if(StringUtils.isNotEmpty(pageIndex) && StringUtils.isNotEmpty(pageSize)){
					int i_pageIndex = Integer.parseInt(pageIndex);
					int i_pageSize = Integer.parseInt(pageSize);
					// A pageSize of zero or less, or a pageIndex below 1, keeps the unpaged query.
					if(i_pageSize > 0 && i_pageIndex >=1){	
						final int startNo = (i_pageIndex - 1)*i_pageSize;
						final int endNo = i_pageIndex*i_pageSize;
						userSql = "select * from  (select substring(u.subname,1,1)  as firstChar, rtrim(u.userid) as userid, u.username,u.subname, u.sex, '' as imgpath2, row_number() over (order by substring(subname,1,1), username) as rowId from c_user as u (nolock)  where  u.status = '01' ) as temptable  where rowId > "+startNo+" and rowId <= "+endNo;
					}
				}
				
				
				// If the SQL call throws, rsp stays "[]". If only the image step fails, rsp keeps
				// the raw server rows without images.
				try {
					rsp = HttpClientInvokeWs.getInstance().getJsonStr(serverurl, verifycode,
							userSql);
					
					// Sending stamp=0 requests every image record for the customer, for merging
					// into the rows just fetched.
					String userImgJson = HttpClientUtils.postData("http://appserver.example:8080/hdsec/mobileuser/findmobileuserlist" + "?customerId="+customerid+"&stamp=0");
					JSONObject jsonObject3=new JSONObject(userImgJson);
					String userImgData = jsonObject3.getString("data");
					
					// DBUtils.mergeAppServerImg combines the server rows with the image records;
					// its result becomes the response.
					rsp = DBUtils.mergeAppServerImg(context, JSON.parseArray(rsp), JSON.parseArray(userImgData));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else if(StringUtils.equalsIgnoreCase("c_org_busi", tableName)){
				// Every organisation, with no status filter, sorted by the first character of abc
				// and then by orgname, with placeholders for a missing telephone or address.
				String orgBusiSql = "select substring(abc, 1, 1), rtrim(busno), orgname,abc,(case when tel is null or tel ='' then '暂无联系电话' else tel end) as tel, (case when address is null or address ='' then '地址不详' else address end) as address from c_org_busi order by substring(abc,1,1),orgname";
				try {
					rsp = HttpClientInvokeWs.getInstance().getJsonStr(serverurl, verifycode,
							orgBusiSql);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else if(StringUtils.equalsIgnoreCase("c_user_org", tableName)){
				// quotes are doubled so the value stays inside its SQL literal
				String userOrgSql = "select c.descr, rtrim(u.userid), u.username,u.subname,u.sex, '' as imgpath2  from c_user u " +
						" join c_dddw b on u.kind = b.dddwlist and b.dddwno = '230' " +
						" join c_dddw c on u.dept = c.dddwlist and c.dddwno = '248' " +
						"where u.status = '01' and userid in (select a.userid from c_user_org a " +
						" left join c_org_busi b on a.org_tran_code = b.org_tran_code " +
						" where a.status = 1 and b.busno ='"+StringUtils.replace(busono, "'", "''")+"' " +
						" and b.orgtype in (20,30))" +
						" and userid in ((select f.userid from c_user f " +
						" where exists(select 1 from c_org_busi d where d.status='1' and d.orgtype in (20,30) and isnull(f.orgcode_power,f.orgcode_mail)=d.busno)))" +
						"order by case when c.descr in ('店长','店经理','门店店长','门店经理') then 1 else 2 end ,c.descr,u.username ";
				
				// Lists active users linked to the store whose busno equals busono. Users whose
				// post is one of the four titles in the CASE are sorted ahead of all others.
				// Images are then merged as for c_user.
				try {
					rsp = HttpClientInvokeWs.getInstance().getJsonStr(serverurl, verifycode,
							userOrgSql);
					
					String userImgJson = HttpClientUtils.postData("http://appserver.example:8080/hdsec/mobileuser/findmobileuserlist" + "?customerId="+customerid+"&stamp=0");
					JSONObject jsonObject3=new JSONObject(userImgJson);
					String userImgData = jsonObject3.getString("data");
					
					rsp = DBUtils.mergeAppServerImg(context, JSON.parseArray(rsp), JSON.parseArray(userImgData));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else if(StringUtils.equalsIgnoreCase("c_report", tableName)){
				// reports are not fetched directly; the empty cache result is returned
				
			}else if(StringUtils.equalsIgnoreCase("t_send_message", tableName)){
				// Requests the first page of messages. pageIndex and pageSize are passed through
				// as given, without the checks used for c_user.
				Map<String, String> params = new HashMap<String, String>();
				params.put("first", "1");
				params.put("pageIndex", pageIndex);
				params.put("pageSize", pageSize);
				
				try {
					final String newsJson = HttpClientUtils.postData("http://appserver.example:8080/hdsec/app/sendMessage/getSendMessageList",
							params);
					JSONObject jsonObject3=new JSONObject(newsJson);
					final String newsData = jsonObject3.getString("data");
					// The message records are converted by DBUtils.convertNewsFormat into the
					// string returned to the caller.
					rsp = DBUtils.convertNewsFormat(JSON.parseArray(newsData));
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				
			}else if(StringUtils.equalsIgnoreCase("single_user", tableName)){
				// Looks up one active user, with userId's single quotes doubled. Organisations are
				// limited to the codes listed in c_sys_ini under ini '1001'.
				String singleUserSql = "select rtrim(u.userid),u.username,org.orgname,b.descr,c.descr,u.tel,u.sex,'' as imgpath2  from c_user u " +
						"join c_user_org conn on u.userid = conn.userid " +
						"join c_org_busi org on conn.org_tran_code = org.busno " +
						"join c_dddw b on u.kind = b.dddwlist and b.dddwno = '230' " +
						"join c_dddw c on u.dept = c.dddwlist and c.dddwno = '248' where u.status = '01' and u.userid = '"+StringUtils.replace(userId, "'", "''")+"' and org.org_tran_code in (select para from c_sys_ini (nolock) where ini = '1001') ";
				
				try {
					rsp = HttpClientInvokeWs.getInstance().getJsonStr(serverurl, verifycode,
							singleUserSql);
					
					// The image request is filtered by userId instead of a stamp, so only that
					// user's image records are merged.
					String userImgJson = HttpClientUtils.postData("http://appserver.example:8080/hdsec/mobileuser/findmobileuserlist" + "?customerId="+customerid+"&userId="+userId);
					JSONObject jsonObject3=new JSONObject(userImgJson);
					String userImgData = jsonObject3.getString("data");
					
					rsp = DBUtils.mergeAppServerImg(context, JSON.parseArray(rsp), JSON.parseArray(userImgData));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		
		// Either the untouched local result or the server-derived result of the branch above. A
		// c_report request or an unmatched table name still returns "[]".
		return rsp;
	}
	
	/**
	 * Direct delegate to DBUtils; no refresh or server fallback.
	 */
	public String getReportData(Context context, String customerid, String sql){
		return DBUtils.getReportData(context, customerid, sql);
	}
	
	/**
	 * Direct delegate to DBUtils; no refresh or server fallback.
	 */
	public String getNewsData(Context context, String customerid, String sql){
		return DBUtils.getNewsData(context, customerid, sql);
	}
	
	/**
	 * Fetches messages newer than the local maximum stamp and returns them converted at once,
	 * while storing them on a background thread. first is always "0" here, even when the local
	 * table is empty. On failure it returns "".
	 */
	public String getCacheForSM(final Context context, final String customerid, final String serverurl, final String verifycode){

		String sql = "select (select max(stamp) from t_send_message) as newsstamp ";
		String stamp = DBUtils.queryStampSingle(context, customerid, sql);
		String rsp = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("stamp", stamp);
			params.put("first", "0");
			
			final String newsJson = HttpClientUtils.postData("http://appserver.example:8080/hdsec/app/sendMessage/getSendMessageList",
					params);
			JSONObject jsonObject3=new JSONObject(newsJson);
			final String newsData = jsonObject3.getString("data");
			// The store runs off the caller's thread and waits on the shared lock behind any other
			// writer, so the method need not wait for it.
			ExecutorService threadPool = Executors.newSingleThreadExecutor();
			threadPool.execute(new Runnable() {
				public void run() {
					synchronized (DBUtils.synchronizedLock) {
						DBUtils.updateNews(context,customerid, JSON.parseArray(newsData));
					}
				}
			});
			threadPool.shutdown();
			// Conversion reads the same parsed data independently of the background store, so the
			// returned text does not depend on whether that store has finished.
			rsp = DBUtils.convertNewsFormat(JSON.parseArray(newsData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rsp;
	}
}
