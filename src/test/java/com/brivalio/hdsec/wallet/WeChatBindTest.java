/*
 * Tests binding and unbinding WeChat. Both go through confirmBySms, which reads the code the stub
 * server stored for the phone, submits a different code to see it refused, and then submits the
 * right one. Binding goes on to the second screen for the official account's six-digit code.
 * Unbinding ends at the first screen. Results are checked on weixinOpenId of users/1001 in the
 * server's "me" data.
 */
package com.brivalio.hdsec.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding WeChat by SMS (WalletWeChatBindActivity, then the official account's code) and unbinding it. */
@RunWith(RobolectricTestRunner.class)
public class WeChatBindTest extends ServerTest {

    private static JsonObject user() throws Exception {
        return server.data().file("me").getAsJsonObject("users").getAsJsonObject("1001");
    }

    /** Opens the SMS step, has the code texted and enters a wrong one, then the right one. */
    private static WalletWeChatBindActivity confirmBySms(boolean cancel) throws Exception {
        SignIn.as(SignIn.Account.ADMIN);
        // isCancel chooses the flow: false binds and goes on to the second step, true unbinds.
        WalletWeChatBindActivity sms = Robolectric.buildActivity(WalletWeChatBindActivity.class, new Intent()
                .putExtra("phone", "13912345678").putExtra("phoneFmt", "139****5678").putExtra("isCancel", cancel)).setup().get();
        assertTrue(((TextView) sms.findViewById(R.id.tv_msg)).getText().toString().contains("139****5678"));
        Screens.click(sms.findViewById(R.id.tv_resend));
        JsonObject codes = server.data().file("me").getAsJsonObject("smsCodes");
        // The server records the texted code under the phone number, so the test can read the real
        // code instead of guessing it.
        assertTrue(Screens.waitUntil(() -> codes.has("13912345678"), 10000));
        String code = codes.getAsJsonObject("13912345678").get("code").getAsString();

        ((EditText) sms.findViewById(R.id.et_code)).setText(code.equals("000000") ? "000001" : "000000");
        Screens.click(sms.findViewById(R.id.btn_submit));
        assertEquals("验证码有误", Screens.awaitToast(10000));
        // Clears the toasts already shown, so the next awaitToast cannot return this one.
        ShadowToast.reset();
        ((EditText) sms.findViewById(R.id.et_code)).setText(code);
        Screens.click(sms.findViewById(R.id.btn_submit));
        return sms;
    }

    @Test
    public void weChatIsBoundWithTheSmsCodeThenTheOfficialAccountsCode() throws Exception {
        WalletWeChatBindActivity sms = confirmBySms(false);
        // the right code opens the second step and closes this one (an activity started before may be queued first)
        assertTrue(Screens.waitUntil(sms::isFinishing, 10000));
        Intent next = shadowOf(sms).getNextStartedActivity();
        // Skips intents that other screens started earlier until the second step's intent is
        // found.
        while (next != null && !WalletWeChatBindStep2Activity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(sms).getNextStartedActivity();
        }
        WalletWeChatBindStep2Activity step2 = Robolectric.buildActivity(WalletWeChatBindStep2Activity.class, next).setup().get();

        EditText code = step2.findViewById(R.id.et_code);
        // Five digits are refused on the screen itself with the six-digit prompt.
        code.setText("48291");
        Screens.click(step2.findViewById(R.id.btn_submit));
        assertEquals("请输入6位数字验证码", Screens.awaitToast(5000));
        ShadowToast.reset();
        // Six digits pass the screen's check but are refused by the server.
        code.setText("111111");
        Screens.click(step2.findViewById(R.id.btn_submit));
        assertEquals("验证码无效，请在公众号重新获取", Screens.awaitToast(10000));
        ShadowToast.reset();
        // The field keeps only the digits of pasted text: "验证码482913，请勿告诉他人" becomes "482913".
        code.setText("验证码482913，请勿告诉他人");
        assertEquals("a pasted message gives its six digits", "482913", code.getText().toString());
        Screens.click(step2.findViewById(R.id.btn_submit));
        assertEquals("绑定成功", Screens.awaitToast(10000));
        // A successful bind stores the official account's openId on the user; unbinding below
        // expects it to be emptied.
        assertEquals("oGzh-1001-5e2b", user().get("weixinOpenId").getAsString());
        assertTrue(step2.isFinishing());
    }

    @Test
    public void unbindingWeChatNeedsTheSmsCode() throws Exception {
        user().addProperty("weixinOpenId", "oGzh-1001-5e2b");
        WalletWeChatBindActivity sms = confirmBySms(true);
        assertEquals("解绑成功", Screens.awaitToast(10000));
        assertEquals("", user().get("weixinOpenId").getAsString());
        assertTrue(sms.isFinishing());
    }
}
