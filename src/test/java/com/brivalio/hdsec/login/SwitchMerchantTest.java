/*
 * Logs a merchant account in by phone and password, then switches it to its second merchant from
 * the change-merchant screen and checks that the stored identity moved with it. Both logins count
 * as finished once GestureRePwdActivity has been started, and the stored customer id tells the
 * first merchant from the second. Preferences and the app's login info are reset first so the
 * first login starts from nothing.
 */
package com.brivalio.hdsec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.LoginInfoBean;
import com.brivalio.hdsec.jetpack.activity.login.LoginActivity;
import com.brivalio.hdsec.jetpack.activity.me.MeChangeMerchantActivity;
import com.brivalio.hdsec.security.GestureRePwdActivity;
import com.brivalio.hdsec.util.PrefStore;

import com.brivalio.hdsec.ServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A merchant account that belongs to two merchants enters the other one from the settings. */
@RunWith(RobolectricTestRunner.class)
public class SwitchMerchantTest extends ServerTest {

    @Test
    public void theAccountEntersItsOtherMerchantAndLogsInToItsErp() {
        PrefStore.getInstance().clearAll();
        // A fresh LoginInfoBean replaces whatever login an earlier test left on the shared App
        // instance.
        App.getInstance().loginInfo = new LoginInfoBean();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("Abc12345");
        login.findViewById(R.id.btn_login).performClick();
        assertNotNull(CompanyLoginTest.awaitStarted(login, GestureRePwdActivity.class, 20000));
        // The first login must store the first merchant's customer id; the switch is later judged
        // by this key changing.
        assertEquals("C0001", PrefStore.getInstance().get("key_customerid"));

        MeChangeMerchantActivity screen = Robolectric.buildActivity(MeChangeMerchantActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv);
        // The list fills asynchronously from the server; waiting for exactly two rows confirms
        // both merchants arrived before one is picked.
        CompanyLoginTest.waitUntil(() -> list.getAdapter().getCount() == 2, 15000);
        // getView builds row 1, the second merchant, outside layout; clicking it opens a
        // confirmation dialog that names that merchant.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("康宁医药连锁", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // Confirming the dialog starts the second login, which again ends at GestureRePwdActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        assertNotNull(CompanyLoginTest.awaitStarted(screen, GestureRePwdActivity.class, 20000));
        // All four stored values must now be the second merchant's: customer id, merchant code,
        // username and user level.
        PrefStore prefs = PrefStore.getInstance();
        assertEquals("C0003", prefs.get("key_customerid"));
        assertEquals("M0003", prefs.get("key_merchant_code"));
        assertEquals("王经理", prefs.get("key_username"));
        assertEquals("1", prefs.getUserLevel());
    }
}
