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

import com.brivalio.hdsec.ServerTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * The company login (LoginActivity2 -> LoginFlow) and the phone login's way on through LoginFlow,
 * against the stand-in server's ERP rows (data/login.sql) and permissions (data/login.json).
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyLoginTest extends ServerTest {

    static final String ERP = "http://server.example:8080/service.asmx";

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
        assertTrue(prefs.getUserPermissions().contains("xssb,1"));
        assertTrue(prefs.getUserPermissions().contains("dptp,1"));
        assertEquals("1", prefs.get("010key_breach_company_permission"));
        assertEquals("", prefs.get("1002key_user_level"));
    }

    @Test
    public void storedUserReachesHomeWithItsPermissions() {
        // this user has set a gesture lock on this phone before
        PrefStore.getInstance().setGesturePassword("010", "14789");
        App.getInstance().loginInfoChanged = false;
        LoginActivity2 screen = login("010", "ErpPass01");

        Intent home = awaitStarted(screen, com.brivalio.main.HomeActivity.class, 20000);
        assertEquals("login", home.getStringExtra("from"));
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
    public void reLoginLockLogsTheLockedUserInAgain() {
        LoginInfoBean locked = App.getInstance().loginInfo;
        locked.userId = "010";
        locked.serviceUrl = ERP;
        locked.verifyCode = "KN2024";
        locked.customerId = "C0001";
        locked.isH2 = "H1";
        locked.isInnerNetwork = "0";
        ExitLoginActivity screen = Robolectric.buildActivity(ExitLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("ErpPass01");
        screen.findViewById(R.id.btn_submit).performClick();

        assertTrue(awaitStarted(screen, GestureRePwdActivity.class, 20000) != null);
        assertLoggedInAsShopManager();
    }

    private static String texted(String phone) throws Exception {
        return server.data().file("login").getAsJsonObject("outbox").getAsJsonObject("sms").get(phone).getAsString();
    }

    @Test
    public void aNewDeviceIsCheckedBySmsBeforeTheLoginGoesOn() throws Exception {
        LoginActivity2 screen = login("1004", "Kn123456");
        assertEquals("您登录的账号需要进行短信验证\n是否现在开始验证？", awaitMessage(20000));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        Intent check = awaitStarted(screen, LoginVerifyActivity.class, 5000);
        assertEquals(1, check.getIntExtra("type", 0));

        LoginVerifyActivity verify = Robolectric.buildActivity(LoginVerifyActivity.class, check).setup().get();
        waitUntil(() -> ((TextView) verify.findViewById(R.id.btn_get_verify_code)).getText().toString().startsWith("短信已发送"), 10000);
        ((EditText) verify.findViewById(R.id.et_verify_code)).setText(texted("13400134000"));
        verify.findViewById(R.id.btn_submit).performClick();
        assertTrue(awaitStarted(verify, GestureRePwdActivity.class, 20000) != null);
        assertEquals("1004", PrefStore.getInstance().get("key_userid"));
    }

    @Test
    public void anUnboundUserBindsAPhoneBeforeTheLoginGoesOn() throws Exception {
        LoginActivity2 screen = login("1006", "Kn123456");
        Intent bind = awaitStarted(screen, LoginVerifyActivity.class, 20000);
        assertEquals(0, bind.getIntExtra("type", 1));

        LoginVerifyActivity verify = Robolectric.buildActivity(LoginVerifyActivity.class, bind).setup().get();
        ((EditText) verify.findViewById(R.id.et_phone)).setText("13800138000");
        verify.findViewById(R.id.btn_get_verify_code).performClick();
        assertEquals("a phone bound to another user is refused",
                server.data().file("login").getAsJsonObject("messages").get("phoneTaken").getAsString(), awaitMessage(10000));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) verify.findViewById(R.id.et_phone)).setText("13300133000");
        verify.findViewById(R.id.btn_get_verify_code).performClick();
        waitUntil(() -> ((TextView) verify.findViewById(R.id.btn_get_verify_code)).getText().toString().startsWith("短信已发送"), 10000);
        ((EditText) verify.findViewById(R.id.et_verify_code)).setText(texted("13300133000"));
        ((android.widget.CheckBox) verify.findViewById(R.id.cb_agree)).setChecked(true);
        verify.findViewById(R.id.btn_submit).performClick();
        assertTrue(awaitStarted(verify, GestureRePwdActivity.class, 20000) != null);
        assertEquals("1006", server.sql().query("select userid from erp_login_user where mobile = '13300133000'").get(0).get(0));
    }

    /** The company QR code as a scan hands it to the login screen: 8 digits, then base64 of "kind url code time". */
    private static void scan(LoginActivity2 screen, long createdAt) throws Exception {
        String payload = "H1 " + ERP + " KN2024 " + createdAt;
        Intent result = new Intent().putExtra("result", "20241212"
                + java.util.Base64.getEncoder().encodeToString(payload.getBytes("UTF-8")));
        java.lang.reflect.Method onResult = LoginActivity2.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(screen, LoginActivity2.REQUEST_CODE_SCAN, Activity.RESULT_OK, result);
    }

    @Test
    public void scanningACompanyCodeAddsTheCompanyWithinTenMinutes() throws Exception {
        PrefStore.getInstance().clearAll();
        LoginActivity2 screen = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        scan(screen, System.currentTimeMillis() - 11 * 60 * 1000);
        assertEquals("请在二维码生成后十分钟内扫描。", awaitMessage(15000));
        assertTrue(PrefStore.getInstance().getLoginCompanyList().isEmpty());

        scan(screen, System.currentTimeMillis() - 60 * 1000);
        assertTrue(waitUntil(() -> !PrefStore.getInstance().getLoginCompanyList().isEmpty(), 15000));
        LoginCompanyBean added = PrefStore.getInstance().getLoginCompanyList().get(0);
        assertEquals("康宁大药房", added.companyName);
        assertEquals("C0001", added.companyId);
        assertEquals("0", added.isInnerNetwork);
        assertEquals("3", added.type);
    }

    @Test
    public void aShortScanShowsTheScanError() throws Exception {
        LoginActivity2 screen = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        java.lang.reflect.Method onResult = LoginActivity2.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(screen, LoginActivity2.REQUEST_CODE_SCAN, Activity.RESULT_OK, new Intent().putExtra("result", "1234"));
        assertEquals("请检查网络状况或扫描有效的企业二维码！", awaitMessage(5000));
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
        login("1005", "Kn123456");
        assertEquals("抱歉，此账号不属于任何用户组\n请先到恒远软件进行职务的设置", awaitMessage(20000));
        login("13900000000", "Kn123456");
        assertEquals(server.data().file("login").getAsJsonObject("messages").get("noMobileUser").getAsString(), awaitMessage(20000));
    }
}
