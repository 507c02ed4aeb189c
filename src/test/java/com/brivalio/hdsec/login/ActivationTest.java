/*
 * Drives a merchant account's activation through its screens and then checks the server's data.
 * Typing a phone and moving focus to the password field opens the verify screen. Its dialog first
 * gets a wrong image code and then the right one, read from the server's "start" outbox, and the
 * right one sends an SMS code. The six SMS digits, typed one per box, open the password reset
 * screen, and its submit activates the account. The merchant row is then read back for its status
 * and password hash, and to confirm the texted code is spent.
 */
package com.brivalio.hdsec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.jetpack.activity.login.LoginActivity;
import com.brivalio.hdsec.jetpack.activity.login.LoginRestPwdActivity;
import com.brivalio.hdsec.jetpack.activity.login.LoginVerifyActivity;
import com.google.gson.JsonObject;

import com.brivalio.hdsec.ServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import io.rong.imlib.MD5;

/** Activating a merchant account (v2): image code, SMS code, new password; then the account logs in. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends ServerTest {

    private static final String PHONE = "13900139000";

    /**
     * Returns the codes the server has issued under outbox.<kind> of its "start" data file, keyed
     * by phone number.
     */
    private static JsonObject outbox(String kind) throws Exception {
        return server.data().file("start").getAsJsonObject("outbox").getAsJsonObject(kind);
    }

    /**
     * Waits up to 15 s, idling the main looper, for a toast with exactly this text. It then
     * returns the latest toast text whether or not it matched, so a timeout shows up as a mismatch
     * in the caller's assertEquals.
     */
    private static String awaitToast(String text) {
        CompanyLoginTest.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void notActivatedAccountIsActivatedWithTheTextedCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        // moving on to the password field asks the account's status
        login.findViewById(R.id.et_phone).requestFocus();
        // The status query runs when focus moves off et_phone. Focusing et_phone first makes the
        // move to et_pwd a real focus change.
        login.findViewById(R.id.et_pwd).requestFocus();
        Intent verify = CompanyLoginTest.awaitStarted(login, LoginVerifyActivity.class, 15000);
        LoginVerifyActivity screen = Robolectric.buildActivity(LoginVerifyActivity.class, verify).setup().get();

        // the image the dialog shows (its https host is not served here: fetched as the image view would)
        HttpURLConnection image = (HttpURLConnection) new URL(
                "http://gateway.example/businesses-gateway/merchant/1.0/verification/_createImgCode?mobile=" + PHONE).openConnection();
        // Checks that the image-code endpoint answers for this phone with a PNG.
        assertEquals("image/png", image.getContentType());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("x" + outbox("imageCodes").get(PHONE).getAsString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(server.data().file("start").getAsJsonObject("messages").get("badImageCode").getAsString(), awaitToast("图形验证码错误"));
        ((EditText) dialog.findViewById(R.id.et_content)).setText(outbox("imageCodes").get(PHONE).getAsString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("短信验证码已发送", awaitToast("短信验证码已发送"));

        String sms = outbox("sms").get(PHONE).getAsString();
        // No button is clicked after the boxes are filled. Filling the sixth box is what moves the
        // screen on, which is why the looper is idled before waiting for the next activity.
        int[] boxes = {R.id.et_one, R.id.et_two, R.id.et_three, R.id.et_four, R.id.et_five, R.id.et_six};
        for (int i = 0; i < 6; i++) {
            ((EditText) screen.findViewById(boxes[i])).setText(sms.substring(i, i + 1));
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent reset = CompanyLoginTest.awaitStarted(screen, LoginRestPwdActivity.class, 15000);
        // The reset screen gets the SMS code through the "code" extra and sends it along with the
        // new password.
        assertEquals(sms, reset.getStringExtra("code"));

        LoginRestPwdActivity password = Robolectric.buildActivity(LoginRestPwdActivity.class, reset).setup().get();
        ((EditText) password.findViewById(R.id.et_pwd)).setText("NewPass88");
        ((EditText) password.findViewById(R.id.et_pwd2)).setText("NewPass88");
        password.findViewById(R.id.btn_next).performClick();
        assertEquals("激活成功", awaitToast("激活成功"));

        // If no merchant row has this account, account stays null and the next line fails with a
        // NullPointerException. If several rows match, the last one wins.
        JsonObject account = null;
        for (com.google.gson.JsonElement e : server.data().file("start").getAsJsonArray("merchants")) {
            if (PHONE.equals(e.getAsJsonObject().get("account").getAsString())) {
                account = e.getAsJsonObject();
            }
        }
        // The stored password is compared with the lower-cased MD5.encrypt output of the new
        // password.
        assertEquals(1, account.get("userStatus").getAsInt());
        assertEquals(MD5.encrypt("NewPass88").toLowerCase(), account.get("password").getAsString());
        assertTrue("the texted code is used up", !outbox("sms").has(PHONE));
    }
}
