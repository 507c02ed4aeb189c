/*
 * Pulls report, user, organisation, message and avatar data from a remote server and writes it
 * into a per-user local database held by LocalDbStore, and also runs read queries against that
 * database. One shared instance is created lazily by the holder class. Each sync fetches over
 * HTTP, parses the "data" field of every JSON reply, and only then writes locally while holding
 * LocalDbStore.lock. Any failure is printed and swallowed, so callers get no signal that a sync
 * did not happen.
 */
package com.brivalio.hdsec.util;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSyncManager {
    /**
     * The JVM initialises this holder only when getInstance first touches it, and class
     * initialisation is thread-safe, so exactly one instance is built without explicit locking.
     */
    private static class SingletonHolder {
        private static DataSyncManager instance = new DataSyncManager();
    }
    public static DataSyncManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Private so that getInstance is the only way to reach an instance.
     */
    private DataSyncManager() {

    }

    /**
     * 只同步报表数据
     * @param context
     * @param userId
     * @param userName
     * @param password
     */
    public void syncReports(Context context, String userId, String userName, String password) {
        LocalDbStore.queryFirstValue(context, userId, "select (select max(stamp) from c_report) as reportstamp ");
        try {
            // The reply must be a JSON object whose "data" field holds JSON array text; otherwise
            // the JSONException goes to the catch block before anything is written.
            String reportsResult = HttpUtil.post("http://server.example:8080/hdsec/" + "/report/list");
            String reportsData = new JSONObject(reportsResult).getString("data");
            // Only the database write holds the lock; the network call above runs outside it, so
            // other holders of the lock wait just for the write.
            synchronized (LocalDbStore.lock) {
                System.out.println("====================start time c_report :" + new Date());
                LocalDbStore.replaceReports(context, userId, new JSONArray(reportsData));
                System.out.println("====================end time c_report :" + new Date());
            }
        } catch (Exception ex) {
            // Network, parse and database errors all end here, and the method returns normally.
            ex.printStackTrace();
        }
    }

    /**
     * 查询本地数据库
     * @param context
     * @param userId
     * @param sql
     * @return
     */
    public String queryRecords(Context context, String userId, String sql) {
        // Passes the caller's SQL straight to the user's local store and returns the JSON text
        // built by queryReportsJson.
        return LocalDbStore.queryReportsJson(context, userId, sql);
    }

    /**
     * 查询本地数据库
     * @param context
     * @param userId
     * @param sql
     * @return
     */
    public String fetchRecords(Context context, String userId, String sql) {
        // Same pass-through as queryRecords, but routed to queryNewsJson.
        return LocalDbStore.queryNewsJson(context, userId, sql);
    }

    /**
     * 在后台线程更新用户头像
     * @param context
     * @param userId
     */
    public static void syncInBackground(final Context context, final String userId) {
        // The lock is held only while the task is created and submitted; updateUserImage runs
        // later on the executor thread, after this block has released the lock.
        synchronized (LocalDbStore.lock) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        LocalDbStore.updateUserImage(context, userId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // shutdown lets the submitted task finish but accepts no more, so the thread ends
            // after the update and every call gets its own new single-thread executor.
            executorService.shutdown();
        }
    }

    /**
     * 过时
     * @param context
     */
    @Deprecated
    public void syncAll(Context context,final String userId, String userName, String password) {
        // Column order fixes the indexes used below: 0 users, 1 org-business, 2 user-org, 3
        // reports, 4 messages, 5 app stamp. A value of "0" is treated as a first sync of that
        // table.
        String[] stamps = LocalDbStore.queryColumns(context,
                userId,
                "select (select max(stamp) from c_user) as userstamp"
                        + ", (select max(stamp) from c_org_busi) as  orgbusistamp"
                        + ", (select max(stamp) from c_user_org) as userorgstamp"
                        + ", (select max(stamp) from c_report) as  reportstamp"
                        + ", (select max(stamp) from t_send_message) as  newsstamp"
                        + ", (select max(appstamp) from c_user) as  appstamp ");


        // Incremental fetch: only rows whose stamp is above the local maximum, e.g. a local max of
        // 1050 gives "> 1050". On a first sync only rows with status 1 are taken; later syncs also
        // bring rows that changed to other statuses.
        String orgBusiSql = "select busno, org_tran_code,orgname ,status,abc,(case when tel is null or tel ='' then '暂无联系电话' else tel end) as tel, (case when address is null or address ='' then '地址不详' else address end) as address, convert(bigint,stamp) " + "from c_org_busi where convert(bigint,stamp) > " + stamps[1];
        if (StringUtils.equals(stamps[1], "0")) {
            orgBusiSql += " and status = 1 ";
        }
        String userOrgSql = "select rtrim(userid),org_tran_code,status,convert(bigint,stamp) from c_user_org where convert(bigint,stamp) > " + stamps[2] ;
        if (StringUtils.equals(stamps[2], "0")) {
            userOrgSql += " and status = 1 ";
        }

        try {
            String userData;
            String orgBusiData;
            String userOrgData;
            // In H2 mode the queries come from asset files with [compid] replaced by the stored
            // company code and run through ApiClient; the stamp-filtered queries built above are
            // used only in the SOAP branch, which sends the user's name and password.
            if ("H2".equals(PrefStore.getInstance().get("isH2"))) {
                // H2库：从assets读取SQL执行
                String userSql = CommonUtils.readAssetAsString(context, "sql2/contactsUserInfo.sql").replace("[compid]", PrefStore.getInstance().get("key_companycode"));
                userData = new ApiClient<>().execSqlJson(userSql);
                String orgBusiQuery = CommonUtils.readAssetAsString(context, "sql2/contactsBusiOrg.sql").replace("[compid]", PrefStore.getInstance().get("key_companycode"));
                orgBusiData = new ApiClient<>().execSqlJson(orgBusiQuery);
                String userOrgQuery = CommonUtils.readAssetAsString(context, "sql2/contactsUserOrg.sql");
                userOrgData = new ApiClient<>().execSqlJson(userOrgQuery);
            } else {
                //Soap调用获取数据
                String p = "SELECT rtrim(r.userid), r.username,r.subname,t.orgname,CASE WHEN t.orgtype in ('20','30') THEN t.orgname ELSE  w.descr END AS 所属部门,c.descr,case when r.tel is null or r.tel ='' then '暂无联系电话' else r.tel end,r.sex,convert(bigint,r.stamp),r.status FROM c_user r(nolock) LEFT JOIN c_dddw w(nolock) on r.kind = w.dddwlist and w.dddwno = '230' LEFT join c_dddw c(nolock) on r.dept = c.dddwlist and c.dddwno = '248' LEFT JOIN (SELECT DISTINCT i.busno,f.userid,i.orgtype,i.orgname from c_user_org a(NOLOCK),dbo.c_org_tran b(nolock),c_user f(NOLOCK),c_org_busi d(NOLOCK),c_org_busi i(nolock) WHERE a.org_tran_code = b.org_tran_code AND a.userid = f.userid AND ((f.orgcode_power IS NOT NULL and f.orgcode_power = d.org_tran_code) OR (f.orgcode_power IS NULL and f.orgcode_mail = d.org_tran_code)) AND ((d.orgtype in ('20','30') AND b.orgtype IN ('02','05')) OR (d.orgtype NOT in ('20','30') AND b.orgtype NOT IN ('02','05'))) AND d.status = '1' and convert(bigint,a.stamp) > 0  and a.status = 1 and a.org_tran_code = i.org_tran_code) t ON r.userid = t.userid";
                // This user query has no stamp condition, so it returns the full user list on
                // every sync.
                userData = SoapClient.getInstance().querySql(userName, password, p);
                orgBusiData = SoapClient.getInstance().querySql(userName, password, orgBusiSql);
                userOrgData = SoapClient.getInstance().querySql(userName, password, userOrgSql);
            }

            //API接口获取数据
            String reportsResult = HttpUtil.post("http://server.example:8080/hdsec/" + "/report/list");
            String reportsData = new JSONObject(reportsResult).getString("data");

            //新增树据发送的接口获取
            Map<String, String> params = new HashMap<String, String>();
            // The message endpoint receives the local message stamp and first="1" only when that
            // stamp is "0", e.g. stamp "0" gives first=1 and stamp "88" gives first=0.
            params.put("stamp", stamps[4]);
            params.put("first", "0");
            if (StringUtils.equals(stamps[4], "0")) {
                params.put("first", "1");
            }
            String notifysResult = HttpUtil.post("http://server.example:8080/hdsec/" + "/app/sendMessage/getSendMessageList", params);
            String notifysData = new JSONObject(notifysResult).getString("data");
            //新增头像的接口获取
            String userImagesResult = HttpUtil.post("http://server.example:8080/hdsec/" + "/mobileuser/findmobileuserlist?customerId=" + userId + "&stamp=" + stamps[5]);
            String userImageData = new JSONObject(userImagesResult).getString("data");

            //存储到本地数据库
            synchronized (LocalDbStore.lock) {
                System.out.println("====================start time:" + new Date());
                // Each of the first three tables is saved when its stamp is "0" and replaced
                // otherwise, e.g. stamps[0] "0" calls saveUsers.
                if (StringUtils.equals(stamps[0], "0")) {
                    LocalDbStore.saveUsers(context, userId, new JSONArray(userData));
                } else {
                    LocalDbStore.replaceUsers(context, userId, new JSONArray(userData));
                }

                if (StringUtils.equals(stamps[1], "0")) {
                    LocalDbStore.saveOrgBusi(context, userId, new JSONArray(orgBusiData));
                } else {
                    LocalDbStore.replaceOrgBusi(context, userId, new JSONArray(orgBusiData));
                }
                if (StringUtils.equals(stamps[2], "0")) {
                    LocalDbStore.saveUserOrgs(context, userId, new JSONArray(userOrgData));
                } else {
                    LocalDbStore.replaceUserOrgs(context, userId, new JSONArray(userOrgData));
                }
                // Reports, messages and avatars are written the same way whatever their stamps.
                LocalDbStore.replaceReports(context, userId, new JSONArray(reportsData));
                LocalDbStore.saveMessages(context, userId, new JSONArray(notifysData));
                LocalDbStore.updateUserImages(context, userId, new JSONArray(userImageData));
                System.out.println("====================end time:" + new Date());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
