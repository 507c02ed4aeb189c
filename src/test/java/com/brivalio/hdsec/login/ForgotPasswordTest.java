/*
 * Runs the forgotten-password flows. The company account goes through three screens, and a demo
 * phone uses the same screens. The security-key check behind the SMS request is tested on its own,
 * and the merchant account resets on a single screen with an image code and an SMS code. The two
 * three-step tests differ only in how step 1 is reached and in the type extra, and both use
 * codeAndNewPassword for steps 2 and 3. Each test ends by reading the stored password back: the
 * ERP row or demo user holds PrefStore.encrypt of it, and the merchant row holds its lower-cased
 * MD5.
 */
package com.brivalio.hdsec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.brivalio.hdsec.jetpack.activity.login.LoginForgetPwdActivity;
import com.brivalio.hdsec.util.PrefStore;

import com.brivalio.hdsec.ServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import io.rong.imlib.MD5;

/** The forgotten password: the company account's (v1, three steps) and the merchant account's (v2). */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends ServerTest {

    /**
     * Returns the SMS code issued to the phone in the outbox of the named data file, "login" or
     * "start".
     */
    private static String texted(String file, String phone) throws Exception {
        return server.data().file(file).getAsJsonObject("outbox").getAsJsonObject("sms").get(phone).getAsString();
    }

    /**
     * True if the toast with exactly this text appears within 15 s.
     */
    private static boolean toastShown(String text) {
        return CompanyLoginTest.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    @Test
    public void companyAccountGetsANewPasswordByTheTextedCode() throws Exception {
        // This class has no @Before, so the test sets up a stored company itself, the same way as
        // CompanyLoginTest but without a previous user id.
        PrefStore.getInstance().clearAll();
        App.getInstance().loginInfo = new LoginInfoBean();
        LoginCompanyBean company = new LoginCompanyBean();
        company.serverUrl = CompanyLoginTest.ERP;
        company.verifyCode = "KN2024";
        company.companyName = "康宁大药房";
        company.companyId = "C0001";
        company.type = "3";
        company.isInnerNetwork = "0";
        PrefStore.getInstance().saveLoginCompany(company);

        LoginForgetActivity first = Robolectric.buildActivity(LoginForgetActivity.class).setup().get();
        ((Spinner) first.findViewById(R.id.spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) first.findViewById(R.id.et_userid)).setText("13600136000");
        first.findViewById(R.id.btn_submit).performClick();
        Intent step2 = CompanyLoginTest.awaitStarted(first, LoginForgetStep2Activity.class, 15000);
        // The phone is resolved to ERP user 1002 and passed on with type 1. The demo path passes
        // type 0.
        assertEquals("1002", step2.getStringExtra("userId"));
        assertEquals(1, step2.getIntExtra("type", 0));
        codeAndNewPassword(step2, "13600136000", "Zhang9999");
        assertEquals(PrefStore.encrypt("Zhang9999"),
                server.sql().query("select password from erp_login_user where userid = '1002'").get(0).get(0));
    }

    /** A demo login's phone, from the login screen of a fresh install: 忘记密码 at 演示环境 gives the demo account a new password. */
    @Test
    public void aDemoPhoneGetsANewPasswordByTheTextedCode() throws Exception {
        NewMainActivity guide = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        guide.findViewById(R.id.btn_login_jump).performClick();
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        LoginForgetActivity first = Robolectric.buildActivity(LoginForgetActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        Spinner companies = first.findViewById(R.id.spinner);
        // The demo environment is the last entry of the company spinner.
        companies.setSelection(companies.getCount() - 1); // 演示环境
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) first.findViewById(R.id.et_userid)).setText("13600136000");
        first.findViewById(R.id.btn_submit).performClick();
        Intent step2 = CompanyLoginTest.awaitStarted(first, LoginForgetStep2Activity.class, 15000);
        assertEquals(0, step2.getIntExtra("type", 1));
        codeAndNewPassword(step2, "13600136000", "Demo5678");
        assertEquals(PrefStore.encrypt("Demo5678"),
                server.data().file("login").getAsJsonArray("demoUsers").get(0).getAsJsonObject().get("passWd").getAsString());
    }

    /** Steps 2 and 3: the texted code (a wrong one first), then the new password twice. */
    private static void codeAndNewPassword(Intent step2, String phone, String password) throws Exception {
        LoginForgetStep2Activity second = Robolectric.buildActivity(LoginForgetStep2Activity.class, step2).setup().get();
        CompanyLoginTest.waitUntil(() -> ((TextView) second.findViewById(R.id.btn_get_verify_code)).getText().toString()
                .startsWith("短信已发送"), 15000);
        ((EditText) second.findViewById(R.id.et_verify_code)).setText("000000".equals(texted("login", phone)) ? "111111" : "000000");
        second.findViewById(R.id.btn_submit).performClick();
        // A wrong code keeps the screen on step 2 with this error dialog.
        assertEquals("验证码错误或过期", CompanyLoginTest.awaitMessage(15000));
        ((EditText) second.findViewById(R.id.et_verify_code)).setText(texted("login", phone));
        second.findViewById(R.id.btn_submit).performClick();
        Intent step3 = CompanyLoginTest.awaitStarted(second, LoginForgetStep3Activity.class, 15000);

        LoginForgetStep3Activity third = Robolectric.buildActivity(LoginForgetStep3Activity.class, step3).setup().get();
        ((EditText) third.findViewById(R.id.et_pwd)).setText(password);
        ((EditText) third.findViewById(R.id.et_re_pwd)).setText(password);
        third.findViewById(R.id.btn_submit).performClick();
        assertTrue(toastShown("重置密码成功"));
    }

    /** The forgotten password's request as LoginForgetStep2Activity sends it: its answer. */
    private static String post(String path, String phone, String key) throws Exception {
        // Posts the form with the phone as both securityId and mobileNo. The key is URL-encoded so
        // any characters in it survive the form encoding. The body is read as UTF-8 without
        // checking the status code.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://api.example:8080/app/mobileuser/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("securityId=" + phone + "&mobileNo=" + phone + "&verifyCode="
                + java.net.URLEncoder.encode(key, "UTF-8")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    @Test
    public void aCodeIsTextedOnlyForTheIssuedKeyInTheAppsCipher() throws Exception {
        // A request with an empty key is answered with a key in "data". Sending that key unchanged
        // is refused; only PrefStore.encrypt of it gets a true result.
        String key = com.google.gson.JsonParser.parseString(post("getSecurityKey", "13600136000", "")).getAsJsonObject().get("data").getAsString();
        assertTrue(post("getVerifyCodeByTel", "13600136000", key).contains("请重新获取验证码"));
        assertTrue(post("getVerifyCodeByTel", "13600136000", PrefStore.encrypt(key)).contains("\"result\":true"));
    }

    @Test
    public void merchantAccountSetsANewPasswordWithImageAndSmsCodes() throws Exception {
        String phone = "13700137000";
        LoginForgetPwdActivity screen = Robolectric.buildActivity(LoginForgetPwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        screen.findViewById(R.id.btn_get_verify_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the captcha the dialog shows, once its image view has fetched it
        assertTrue(CompanyLoginTest.waitUntil(() -> server.requests().stream()
                .anyMatch(r -> r.path.endsWith("_createImgCode") && phone.equals(r.param("mobile"))), 15000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(
                server.data().file("start").getAsJsonObject("outbox").getAsJsonObject("imageCodes").get(phone).getAsString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(toastShown("短信验证码已发送"));

        ((EditText) screen.findViewById(R.id.et_verifycode)).setText(texted("start", phone));
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("Fresh2025");
        ((EditText) screen.findViewById(R.id.et_pwd2)).setText("Fresh2025");
        screen.findViewById(R.id.btn_submit).performClick();
        assertTrue(toastShown("密码设置成功"));
        // For the matching merchant row, the password is the lower-cased MD5 and userStatus stays
        // 2, so the reset does not change the account's status. If no row matches, nothing is
        // asserted.
        for (com.google.gson.JsonElement e : server.data().file("start").getAsJsonArray("merchants")) {
            if (phone.equals(e.getAsJsonObject().get("account").getAsString())) {
                assertEquals(MD5.encrypt("Fresh2025").toLowerCase(), e.getAsJsonObject().get("password").getAsString());
                assertEquals("a stopped account stays stopped", 2, e.getAsJsonObject().get("userStatus").getAsInt());
            }
        }
    }
}
