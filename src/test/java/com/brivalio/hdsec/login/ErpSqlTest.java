/*
 * Calls ApiClient directly, without screens, after signing in as the manager account, and checks
 * each way it reaches the ERP database. A named action is run on the outer and the inner network.
 * A raw statement is run through the manager's SOAP session and through an H2 login's session. An
 * unknown action is mapped by LoginFlow to the generic error text.
 */
package com.brivalio.hdsec.login;

import static org.junit.Assert.assertEquals;

import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;

import net.tsz.afinal.http.AjaxParams;

import com.brivalio.hdsec.ServerTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The three ways ApiClient reaches the ERP database of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ErpSqlTest extends ServerTest {

    @Before
    public void loggedIn() {
        com.brivalio.hdsec.SignIn.as(com.brivalio.hdsec.SignIn.Account.MANAGER);
    }

    /**
     * Runs the named action loginForgetUserInfo for user 1002 with the encrypted password. A
     * network of "0" or "1" picks the outer or the inner path, and the raw answer string is
     * returned.
     */
    private static String userName(String network) {
        AjaxParams params = new AjaxParams();
        params.put("serverUrl", CompanyLoginTest.ERP);
        params.put("userId", "1002");
        params.put("password", PrefStore.encrypt("Zhang8888"));
        return new ApiClient<>().requestSqlWithNetwork("loginForgetUserInfo", params, "H1", network);
    }

    @Test
    public void namedActionRunsWithTheRequestsValues() {
        String outer = userName("0");
        // The answer is a JSON array of rows, and column 1 of the first row is the user's name.
        assertEquals("张三", new com.google.gson.Gson().fromJson(outer, String[][].class)[0][1]);
        // on the inner network the server hands the statement back and the app runs it through SOAP
        assertEquals(outer, userName("1"));
    }

    @Test
    public void statementsRunAsGivenThroughSoapAndH2() {
        String sql = "select userid from erp_login_user (nolock) where busno = '1001' order by userid";
        List<List<String>> soap = new ApiClient<>().querySql(sql);
        // Three rows of one column each, in userid order, as the statement's order by asks.
        assertEquals(Arrays.asList(Arrays.asList("010"), Arrays.asList("1002"), Arrays.asList("1008")), soap);

        // the same statement through an H2 login's session (svc_login2, svc_exec2)
        com.brivalio.hdsec.SignIn.as(com.brivalio.hdsec.SignIn.Account.H2);
        // The H2 session must return exactly the same rows as SOAP did.
        assertEquals(soap, new ApiClient<>().querySql(sql));
    }

    @Test
    public void unknownActionIsARequestError() {
        // An unknown action with no parameters; its raw answer maps to the generic request-error
        // message.
        String answer = new ApiClient<>().requestSqlWithNetwork("noSuchAction", new AjaxParams(), "H1", "0");
        assertEquals("请求出错, 请联系管理员。", LoginFlow.mapErrorMessage(answer));
    }
}
