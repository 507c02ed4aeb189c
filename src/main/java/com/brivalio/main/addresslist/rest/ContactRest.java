/*
 * Fetches user rows from a remote web service by sending it SQL text together with the stored
 * server URL and verify code. Each returned JSON row is turned into a Person, and the rows are
 * then written to the local database. The local maximum c_user stamp, read before the request,
 * decides the write path: a bulk insert through PersonDao, or an update through DBUtils. Database
 * writes run while holding DBUtils.synchronizedLock. refreshUserImgpath separately posts the
 * customer id and the local maximum appstamp to a user service and stores the returned image
 * paths. Failures surface as MCParamsException, MCNetworkException or MCJSONException.
 */
package com.brivalio.main.addresslist.rest;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.utils.DBUtils;
import com.brivalio.hdsec.utils.HttpClientInvokeWs;
import com.brivalio.hdsec.utils.HttpClientUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.main.addresslist.bean.Person;
import com.brivalio.main.addresslist.dao.PersonDao;
import com.brivalio.main.http.MCException;
import com.brivalio.main.http.MCJSONException;
import com.brivalio.main.http.MCNetworkException;
import com.brivalio.main.http.MCParamsException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * network modol about Person
 */
public class ContactRest {
    /**
     * Created lazily on the first getInstance call and shared after that.
     */
    private static ContactRest me;

    /**
     * Being synchronized, concurrent first callers cannot each create their own instance.
     */
    public synchronized static ContactRest getInstance() {
        if (me == null) {
            me = new ContactRest();
        }
        return me;
    }


    private ContactRest() {

    }

    /**
     * get contact information from network
     * @return contact information
     * @throws MCParamsException
     */
    public ArrayList<Person> getPersons() throws MCException {
        long time = System.currentTimeMillis();

        ArrayList<Person> persons = null;
        String verifycode = LocalStorageUtils.getInstance().get("key_verify_code");
        String customerid = LocalStorageUtils.getInstance().get("key_customerid");
        String serverurl = LocalStorageUtils.getInstance().get("key_server_url");

        Context context = App.getInstance();
        // 同步
        String sql = "select (select max(stamp) from c_user) as userstamp ";
        // The stamp is read before the network call. A value of "0" sends the rows through a full
        // insert below, and any other value sends them through updateUser.
        String stamp = DBUtils.queryStampSingle(context, customerid, sql);

        // The column order must match indexes 0 to 9 in json2person: id, name, abbreviated name
        // from f_st2zjm (stored as pinyin), orgname, and department. Department is orgname when
        // orgtype is 20 or 30, otherwise the kind description. These are followed by title (the
        // dept description), tel (a fixed placeholder text when null or empty), sex, stamp as
        // bigint, and status.
        String usersql = "SELECT rtrim(r.userid), r.username,dbo.f_st2zjm(r.username) as subname,t.orgname," +
                "CASE WHEN t.orgtype in ('20','30') THEN t.orgname ELSE  w.descr END AS 所属部门," +
                "c.descr,case when r.tel is null or r.tel ='' then '暂无联系电话' else r.tel end,r.sex,convert(bigint,r.stamp),r.status " +
                "FROM c_user r(nolock) " +
                "LEFT JOIN c_dddw w(nolock) on r.kind = w.dddwlist and w.dddwno = '230' " +
                "LEFT join c_dddw c(nolock) on r.dept = c.dddwlist and c.dddwno = '248' " +
                "LEFT JOIN (SELECT DISTINCT i.busno,f.userid,i.orgtype,i.orgname from c_user_org a(NOLOCK),dbo.c_org_tran b(nolock),c_user f(NOLOCK),c_org_busi d(NOLOCK),c_org_busi i(nolock) " +
                "WHERE a.org_tran_code = b.org_tran_code AND a.userid = f.userid " +
                "AND ((f.orgcode_power IS NOT NULL and f.orgcode_power = d.org_tran_code) OR (f.orgcode_power IS NULL and f.orgcode_mail = d.org_tran_code)) " +
                "AND ((d.orgtype in ('20','30') AND b.orgtype IN ('02','05')) OR (d.orgtype NOT in ('20','30') AND b.orgtype NOT IN ('02','05'))) " +
                "AND d.status = '1' and convert(bigint,a.stamp) > 0  and a.status = 1 and a.org_tran_code = i.org_tran_code) t " +
                "ON r.userid = t.userid";

        try {
            // The server runs the given SQL and returns rows as a JSON array of arrays.
            String userJson = HttpClientInvokeWs.getInstance().getJsonStr(serverurl, verifycode, usersql);
            persons = json2person(userJson);

            // Holding the shared DBUtils lock keeps these writes from interleaving with other code
            // that locks the same object.
            synchronized (DBUtils.synchronizedLock) {
                // 加锁
                if (StringUtils.equals(stamp, "0")) {
                    PersonDao.getInstance().insertPersons(persons);
                } else {
                    // The update path is given the raw parsed JSON rows, not the Person list built
                    // above.
                    DBUtils.updateUser(context, customerid, JSON.parseArray(userJson));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new MCParamsException();
        } catch (Exception e) {
            e.printStackTrace();
            throw new MCNetworkException();
        }
        Log.i("kill", "my rest get user during : " + (System.currentTimeMillis() - time));

        return persons;
    }


    /**
     * get contact information from network based on search sql
     * @param usersql user sql in association with search
     * @return contact information
     * @throws MCParamsException
     */
    public ArrayList<Person> getPersons(String usersql) throws MCException {
        long time = System.currentTimeMillis();

        ArrayList<Person> persons = null;
        String verifycode = LocalStorageUtils.getInstance().get("key_verify_code");
        String customerid = LocalStorageUtils.getInstance().get("key_customerid");
        String serverurl = LocalStorageUtils.getInstance().get("key_server_url");

        Context context = App.getInstance();
        // 同步
        String sql = "select (select max(stamp) from c_user) as userstamp ";
        String stamp = DBUtils.queryStampSingle(context, customerid, sql);

        try {
            String userJson = HttpClientInvokeWs.getInstance().getJsonStr(serverurl, verifycode, usersql);
            persons = json2person(userJson);

            synchronized (DBUtils.synchronizedLock) {
                // 加锁
                if (StringUtils.equals(stamp, "0")) {
                    PersonDao.getInstance().insertPersons(persons);
                } else {
                    DBUtils.updateUser(context, customerid, JSON.parseArray(userJson));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new MCParamsException();
        } catch (Exception e) {
            e.printStackTrace();
            throw new MCNetworkException();
        }
        Log.i("kill", "my rest get user during : " + (System.currentTimeMillis() - time));

        return persons;
    }

    /**
     * 单独接口更新头像
     *
     * @throws MCException
     */
    public void refreshUserImgpath() throws MCException {
        // The local maximum appstamp is sent to the server as the marker for which image paths to
        // return.
        String sqlApp = "select (select max(appstamp) from c_user) as  appstamp ";
        String customerId = LocalStorageUtils.getInstance().get("key_customerid");
        Context context = App.getInstance();
        String stampApp = DBUtils.queryStampSingle(context, customerId, sqlApp);
        // The customer id and the local appstamp are passed as query parameters.
        String urlApp = "http://mobile.example:8080/hdsec/mobileuser/findmobileuserlist?customerId="
                + customerId + "&stamp=" + stampApp;
        String userImgJson;
        try {
            // Any failure while posting becomes MCNetworkException.
            userImgJson = HttpClientUtils.postData(urlApp);
        } catch (Exception e1) {
            e1.printStackTrace();
            throw new MCNetworkException();
        }
        // An empty or null response skips the update without error.
        if (!StringUtils.isEmpty(userImgJson)) {
            try {
                // The response must be an object whose "data" field holds a JSON array string. A
                // missing field throws JSONException, which is reported as MCJSONException.
                String userImgData = new JSONObject(userImgJson).getString("data");
                PersonDao.getInstance().updateImgpath(JSON.parseArray(userImgData));
            } catch (JSONException e) {
                e.printStackTrace();
                throw new MCJSONException();
            }
        }
    }

    /**
     * json data to Person bean
     */
    private ArrayList<Person> json2person(String userJson) {
        LogUtil.logError(getClass(), "time-json2person before");
        // json 转换用户数据
        ArrayList<Person> persons = new ArrayList<Person>();

        // Each element is cast to an array, so the response must be an array of arrays. A row with
        // fewer than ten entries throws here, and the calling getPersons reports that as
        // MCNetworkException.
        JSONArray jsonArray = JSON.parseArray(userJson);
        int j = jsonArray.size();
        for (int i = 0; i < j; i++) {
            JSONArray inArr = (JSONArray) jsonArray.get(i);
            // Rows consisting of one empty string are skipped and produce no Person.
            if (StringUtils.equals(inArr.toString(), "[\"\"]")) {
                continue;
            }
            Person person = new Person();
            person.setId(inArr.getString(0));
            person.setName(inArr.getString(1));
            person.setPinyin(inArr.getString(2));
            person.setOrgname(inArr.getString(3));
            person.setDepartment(inArr.getString(4));
            person.setTitle(inArr.getString(5));
            person.setTel(inArr.getString(6));
            person.setSex(inArr.getString(7));
            person.setStamp(inArr.getString(8));
            person.setStatus(inArr.getString(9));

            persons.add(person);
        }
        LogUtil.logError(getClass(), "time-json2person after");
        return persons;
    }
}
