/*
 * Drives a fresh install from the guide screen through the company login, its demo entry and the
 * phone login to the verification-code screen, asserting at each step that the controls a user
 * must reach lie inside the window. Each next screen is built by Robolectric from the intent the
 * previous one started, which CompanyLoginTest.awaitStarted fetches within a timeout, so the steps
 * must run in this order. App statics and stored preferences are cleared first so nothing left by
 * an earlier test decides which screen shows.
 */
package com.brivalio.hdsec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.TestApp;
import com.brivalio.hdsec.jetpack.activity.login.LoginActivity;
import com.brivalio.hdsec.jetpack.activity.login.LoginVerifyActivity;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.util.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The login screens of a fresh install in the default window, tapped as a finger taps them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginLayoutTest extends ServerTest {

    @Test
    public void theGuideAndTheCompanyLoginsControlsStandInTheWindowAndOpenTheDemoThePhoneLoginAndItsCodeBoxes() {
        // Both resets must come before any activity is built; otherwise cached statics or stored
        // keys from another test could send the guide elsewhere.
        Screens.clearAppStatics();
        PrefStore.getInstance().clearAll();
        TestApp.installed();
        NewMainActivity guide = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        assertTrue("立即登录", Screens.inWindow(guide.findViewById(R.id.btn_login_jump)));
        Screens.tap(guide.findViewById(R.id.btn_login_jump));
        // The company screen is built from the intent the guide's tap started, waited for up to
        // five seconds.
        LoginActivity2 company = Robolectric.buildActivity(LoginActivity2.class,
                CompanyLoginTest.awaitStarted(guide, LoginActivity2.class, 5000)).setup().get();

        // the form scrolls: the links and the customer-service icons below it come into the window
        for (int id : new int[] {R.id.tv_jump, R.id.tv_go_new, R.id.iv_kf, R.id.iv_qq}) {
            assertTrue(company.getResources().getResourceEntryName(id), Screens.inWindow(company.findViewById(id)));
        }
        Screens.tap(company.findViewById(R.id.tv_jump));
        // The demo screen is a second LoginActivity2 built from the intent the company screen
        // started; only its title tells it apart from the company form.
        LoginActivity2 demo = Robolectric.buildActivity(LoginActivity2.class,
                CompanyLoginTest.awaitStarted(company, LoginActivity2.class, 5000)).setup().get();
        assertEquals("演示环境", ((android.widget.TextView) demo.findViewById(R.id.tv_title)).getText().toString());

        // The company screen is tapped again, not the demo one, so the next started intent is
        // taken from the company screen.
        Screens.tap(company.findViewById(R.id.tv_go_new));
        LoginActivity phone = Robolectric.buildActivity(LoginActivity.class,
                CompanyLoginTest.awaitStarted(company, LoginActivity.class, 5000)).setup().get();
        // a merchant not yet activated is sent to the texted code's six boxes
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13900139000");
        // No button is pressed: focus moves from the phone field to the password field, and that
        // change is the only action before the wait for the verify screen.
        phone.findViewById(R.id.et_phone).requestFocus();
        phone.findViewById(R.id.et_pwd).requestFocus();
        // The longer fifteen-second wait allows for the server round trip before the verify screen
        // starts.
        LoginVerifyActivity verify = Robolectric.buildActivity(LoginVerifyActivity.class,
                CompanyLoginTest.awaitStarted(phone, LoginVerifyActivity.class, 15000)).setup().get();
        // Each of the six code boxes is checked separately, and its resource entry name is the
        // assertion message, so a failure names the box.
        for (int id : new int[] {R.id.et_one, R.id.et_two, R.id.et_three, R.id.et_four, R.id.et_five, R.id.et_six}) {
            assertTrue(verify.getResources().getResourceEntryName(id), Screens.inWindow(verify.findViewById(id)));
        }
    }
}
