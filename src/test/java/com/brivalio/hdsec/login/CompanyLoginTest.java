package com.brivalio.hdsec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.LoginCompanyBean;
import com.brivalio.hdsec.bean.LoginInfoBean;
import com.brivalio.hdsec.jetpack.activity.login.LoginActivity;
import com.brivalio.hdsec.security.GestureRePwdActivity;
import com.brivalio.hdsec.util.PrefStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * The company login (LoginActivity2 -> LoginFlow) and the phone login's way on through LoginFlow,
 * against the stand-in server's ERP rows (data/login.sql) and permissions (data/login.json).
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyLoginTest {

    static final String ERP = "http://server.example:8080/service.asmx";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void storedCompany() {
        PrefStore.getInstance().clearAll();
        App.getInstance().loginInfo = new LoginInfoBean();
        // the company as scanning its QR code stores it, and a previous user of this phone
        LoginCompanyBean company = new LoginCompanyBean();
        company.serverUrl = ERP;
        company.verifyCode = "KN2024";
        company.companyName = "康宁大药房";
        company.companyId = "C0001";
        company.type = "3";
        company.isInnerNetwork = "0";
        PrefStore.getInstance().saveLoginCompany(company);
        PrefStore.getInstance().putValue("key_userid", "1002");
    }

    static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    private LoginActivity2 login(String userId, String password) {
        LoginActivity2 screen = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.et_userid)).setText(userId);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(password);
        screen.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The message of the screen's latest dialog, once one shows. */
    static String awaitMessage(long timeoutMs) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null, timeoutMs);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    static Intent awaitStarted(Activity screen, Class<?> target, long timeoutMs) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, timeoutMs);
        return found[0];
    }

    /** The permissions, level and breach switch land under the user who logs in, not the previous one. */
    static void assertLoggedInAsShopManager() {
        PrefStore prefs = PrefStore.getInstance();
        assertEquals("010", prefs.get("key_userid"));
        assertEquals("王店长", prefs.get("key_username"));
        assertEquals("C0001", prefs.get("key_customerid"));
        assertEquals(ERP, prefs.get("key_server_url"));
        assertEquals("2", prefs.getUserLevel());
        assertTrue(prefs.getUserPermissions().contains("xssb,2"));
        assertTrue(prefs.getUserPermissions().contains("dptp,2"));
        assertEquals("1", prefs.get("010key_breach_company_permission"));
        assertEquals("", prefs.get("1002key_user_level"));
    }

    @Test
    public void storedUserReachesTheGestureSetupWithItsPermissions() {
        LoginActivity2 screen = login("010", "ErpPass01");

        assertTrue("a first login goes on to set the gesture lock",
                awaitStarted(screen, GestureRePwdActivity.class, 20000) != null);
        assertLoggedInAsShopManager();
    }

    @Test
    public void phoneLoginGoesOnThroughTheErpLogin() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("Abc12345");
        screen.findViewById(R.id.btn_login).performClick();

        assertTrue(awaitStarted(screen, GestureRePwdActivity.class, 20000) != null);
        assertLoggedInAsShopManager();
    }

    @Test
    public void emptyFieldsShowTheScreensOwnMessages() {
        login("", "ErpPass01");
        assertEquals("填写用户名/手机号码", awaitMessage(5000));
        login("010", "");
        assertEquals("请填写登录密码", awaitMessage(5000));
    }

    @Test
    public void refusedAccountsShowWhy() throws Exception {
        login("010", "Wrong0001");
        assertEquals("请输入正确的用户名、手机号码或密码", awaitMessage(20000));
        login("1003", "Kn123456");
        assertEquals("账号已被禁用，请联系管理员", awaitMessage(20000));
        login("1004", "Kn123456");
        assertEquals("抱歉，此账号不属于任何用户组\n请先到恒远软件进行职务的设置", awaitMessage(20000));
        login("13900000000", "Kn123456");
        assertEquals(server.data().file("login").getAsJsonObject("messages").get("noMobileUser").getAsString(), awaitMessage(20000));
    }
}
