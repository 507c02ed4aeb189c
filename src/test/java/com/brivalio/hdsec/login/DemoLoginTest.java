/*
 * Covers the demo environment: the demo login, which a fresh install reaches from its guide screen
 * through the company login's jump link, plus demo registration, the terms page and refused demo
 * logins. demoForm rebuilds that chain by starting each activity from the intent the one before it
 * started, and the two login overloads fill in the form and submit it. A successful demo login
 * opens ChoiseVersionActivity. Picking a role there leads to the gesture screen with ERP user
 * 010's session. Registration reads private fields of NewUserRegisterActivity by reflection to
 * follow its step and to input the gesture.
 */
package com.brivalio.hdsec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.security.GestureRePwdActivity;
import com.brivalio.hdsec.util.PrefStore;

import com.brivalio.hdsec.ServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The demo environment (on this machine's demo server, TestApp): a registered phone logs in and picks one of the demo roles. */
@RunWith(RobolectricTestRunner.class)
public class DemoLoginTest extends ServerTest {

    /** The demo login as a fresh install opens it: the launcher's guide, the company login, 进入演示环境. */
    private LoginActivity2 demoForm() {
        // The guide's jump button starts the company login. That screen's tv_jump then starts the
        // second LoginActivity2, which is the demo form that gets returned.
        NewMainActivity guide = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        guide.findViewById(R.id.btn_login_jump).performClick();
        LoginActivity2 company = Robolectric.buildActivity(LoginActivity2.class, org.robolectric.Shadows.shadowOf(guide).getNextStartedActivity()).setup().get();
        company.findViewById(R.id.tv_jump).performClick();
        return Robolectric.buildActivity(LoginActivity2.class, org.robolectric.Shadows.shadowOf(company).getNextStartedActivity()).setup().get();
    }

    private LoginActivity2 login(String phone, String password) {
        return login(demoForm(), phone, password);
    }

    /**
     * Returns the same screen so callers can wait for what it starts. It does not idle the looper;
     * the callers' waits do that.
     */
    private LoginActivity2 login(LoginActivity2 screen, String phone, String password) {
        ((EditText) screen.findViewById(R.id.et_userid)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(password);
        screen.findViewById(R.id.btn_submit).performClick();
        return screen;
    }

    @Test
    public void registeredPhoneChoosesTheShopManagerDemo() {
        Intent choose = CompanyLoginTest.awaitStarted(login("13600136000", "Demo1234"), ChoiseVersionActivity.class, 15000);
        ChoiseVersionActivity roles = Robolectric.buildActivity(ChoiseVersionActivity.class, choose).setup().get();
        // Choosing tsgj gives the session checked below: user 010, level 2, on the ERP server.
        roles.findViewById(R.id.tsgj).performClick();

        assertNotNull(CompanyLoginTest.awaitStarted(roles, GestureRePwdActivity.class, 10000));
        PrefStore prefs = PrefStore.getInstance();
        assertEquals("010", prefs.get("key_userid"));
        assertEquals(CompanyLoginTest.ERP, prefs.get("key_server_url"));
        // The demo login's phone number is kept as well as the ERP user id.
        assertEquals("13600136000", prefs.get("key_phone_number"));
        assertEquals("2", prefs.getUserLevel());
    }

    @Test
    public void aRememberedDemoLoginFillsTheDemoFormAgain() {
        LoginActivity2 form = demoForm();
        ((android.widget.CheckBox) form.findViewById(R.id.cb_remember)).setChecked(true);
        Intent choose = CompanyLoginTest.awaitStarted(login(form, "13600136000", "Demo1234"), ChoiseVersionActivity.class, 15000);
        ChoiseVersionActivity roles = Robolectric.buildActivity(ChoiseVersionActivity.class, choose).setup().get();
        roles.findViewById(R.id.tsgj).performClick();
        assertNotNull(CompanyLoginTest.awaitStarted(roles, GestureRePwdActivity.class, 10000));

        LoginActivity2 again = demoForm();
        assertEquals("13600136000", ((EditText) again.findViewById(R.id.et_userid)).getText().toString());
        assertEquals(true, ((android.widget.CheckBox) again.findViewById(R.id.cb_remember)).isChecked());
    }

    /**
     * Reads a private field declared on the owner's own class. getDeclaredField does not search
     * superclasses.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * True once the server holds an SMS code for the phone. An IOException counts as not yet, so
     * this can run inside waitUntil's lambda.
     */
    private static boolean texted(String phone) {
        try {
            com.google.gson.JsonObject login = server.data().file("login");
            return login.has("outbox") && login.getAsJsonObject("outbox").getAsJsonObject("sms").has(phone);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Test
    public void aNewPhoneRegistersWithItsTextedCodeAPasswordAndAGesture() throws Exception {
        String phone = "13512345678";
        NewUserRegisterActivity screen = Robolectric.buildActivity(NewUserRegisterActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_register_company)).setText("康宁大药房");
        ((EditText) screen.findViewById(R.id.et_register_phone)).setText(phone);
        screen.findViewById(R.id.btn_get_verify_code).performClick();
        // Waits for both the issued code and the button label, so the code is read only after it
        // exists.
        assertEquals(true, CompanyLoginTest.waitUntil(() -> texted(phone) && ((android.widget.TextView) screen.findViewById(
                R.id.btn_get_verify_code)).getText().toString().startsWith("已发送"), 15000));
        ((EditText) screen.findViewById(R.id.et_register_verify_code)).setText(
                server.data().file("login").getAsJsonObject("outbox").getAsJsonObject("sms").get(phone).getAsString());
        screen.findViewById(R.id.tv_register_button).performClick();
        // currentStep becomes 1 once the code is accepted, and only then are the password fields
        // filled. getStep turns reflection errors into unchecked ones so it can be called from the
        // lambda.
        CompanyLoginTest.waitUntil(() -> (int) getStep(screen) == 1, 15000);
        ((EditText) screen.findViewById(R.id.et_login_password)).setText("Reg12345");
        ((EditText) screen.findViewById(R.id.et_login_confirm_password)).setText("Reg12345");
        screen.findViewById(R.id.tv_register_complete_button).performClick();

        // the gesture, drawn twice
        Object drawline = field(field(screen, "gestureView"), "gestureDrawline");
        com.brivalio.hdsec.security.widget.GestureDrawline.GestureCallBack gesture =
                (com.brivalio.hdsec.security.widget.GestureDrawline.GestureCallBack) field(drawline, "gestureCallBack");
        gesture.onGestureCodeInput("14789");
        gesture.onGestureCodeInput("14789");

        assertNotNull(CompanyLoginTest.awaitStarted(screen, ChoiseVersionActivity.class, 15000));
        com.google.gson.JsonObject registered = null;
        // The last row with this mobile number wins. If none matches, registered stays null and
        // the assertions throw.
        for (com.google.gson.JsonElement e : server.data().file("login").getAsJsonArray("demoUsers")) {
            if (phone.equals(e.getAsJsonObject().get("mobileNo").getAsString())) {
                registered = e.getAsJsonObject();
            }
        }
        // The server stores PrefStore.encrypt of the password, not the plain text.
        assertEquals(PrefStore.encrypt("Reg12345"), registered.get("passWd").getAsString());
        assertEquals("康宁大药房", registered.get("companyName").getAsString());
    }

    private static Object getStep(NewUserRegisterActivity screen) {
        try {
            return field(screen, "currentStep");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theTermsPageOpensTheServersPage() {
        // Only a relative path is passed in. The screen joins it to the app's html base path, and
        // the test checks this through the WebView's last loaded URL.
        H5Activity terms = Robolectric.buildActivity(H5Activity.class,
                new Intent().putExtra("url", "myHdsec/creditTerms.html")).setup().get();
        android.webkit.WebView page = terms.findViewById(R.id.webView);
        assertEquals("http://app.example:8080/hdsec/html/myHdsec/creditTerms.html",
                org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void wrongOrUnknownPhoneIsRefusedWithTheServersMessage() throws Exception {
        // A registered phone with a wrong password and an unregistered phone each get their own
        // message from the server's "login" data file.
        login("13600136000", "Demo9999");
        assertEquals(server.data().file("login").getAsJsonObject("messages").get("badDemoPassword").getAsString(),
                CompanyLoginTest.awaitMessage(15000));
        login("13611112222", "Demo1234");
        assertEquals(server.data().file("login").getAsJsonObject("messages").get("notRegistered").getAsString(),
                CompanyLoginTest.awaitMessage(15000));
    }
}
