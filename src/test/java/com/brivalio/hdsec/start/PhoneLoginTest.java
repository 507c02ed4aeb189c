/*
 * Tests the phone login screen (jetpack LoginActivity) against the server ServerTest provides.
 * Input checks answer with a toast and send nothing. Valid input posts account and MD5 password to
 * acc/_login. On success, the App keeps the account data and the flow goes on to
 * merchantLogin/medicalLogin with the token as Authorization header. Request counts are taken
 * before each action and compared after it, so only requests made by that action count. For a
 * wrong password or unknown number, the expected toast is read from the server's data file, not
 * written in the test.
 */
package com.brivalio.hdsec.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.jetpack.activity.login.LoginActivity;
import com.brivalio.hdsec.util.PrefStore;
import com.google.gson.JsonObject;

import com.brivalio.hdsec.ServerTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.MD5;
import server.Request;

/**
 * The phone login (jetpack LoginActivity) against the stand-in server: input checks, a stored
 * account's right password going on past _login to the next request, and the server's own
 * message for a wrong one.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest extends ServerTest {

    /**
     * The tests expect this number with Abc12345 to succeed, so the server's data holds it as an
     * account.
     */
    private static final String PHONE = "13800138000";

    /** PrefStore keeps its SharedPreferences in a static field that outlives each test's application: start empty. */
    @Before
    public void clearStoredSettings() {
        PrefStore.getInstance().clearAll();
    }

    /**
     * setup() runs the whole start of the screen; the first test shows that this alone writes
     * key_login_ver "2".
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void enter(LoginActivity screen, String phone, String password) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(password);
        // Screens.click idles the main looper, so validation toasts are posted by the time this
        // returns.
        Screens.click(screen.findViewById(R.id.btn_login));
    }

    /**
     * Matches by substring over the server's whole request log, so the result includes requests
     * from before this test's action; callers compare against a count taken first.
     */
    private int requestsTo(String pathPart) {
        int n = 0;
        for (Request r : server.requests()) {
            if (r.path.contains(pathPart)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theScreenMarksThePhoneLoginVersion() {
        open();
        assertEquals("2", PrefStore.getInstance().get("key_login_ver"));
    }

    @Test
    public void emptyPhoneNumberShowsItsMessage() {
        // This count is taken before the screen opens, so any request the screen sends on start
        // would also break the equality.
        int logins = requestsTo("acc/_login");
        LoginActivity screen = open();

        enter(screen, "", "Abc12345");

        assertEquals("请输入手机号", Screens.awaitToast(5000));
        assertEquals("nothing is sent", logins, requestsTo("acc/_login"));
    }

    @Test
    public void malformedPhoneNumberAndEmptyPasswordShowTheirMessages() {
        LoginActivity screen = open();
        // This number has 10 digits and starts with 2, while PHONE has 11 digits; it is refused
        // with the second message.
        enter(screen, "2380013800", "Abc12345");
        assertEquals("请输入正确的手机号", Screens.awaitToast(5000));

        // Without this reset, the earlier toast text would still be the latest, and awaitToast
        // would return it at once.
        ShadowToast.reset();
        enter(screen, PHONE, "");
        assertEquals("请输入密码", Screens.awaitToast(5000));
    }

    @Test
    public void rightPasswordGetsPastLoginToTheNextRequest() throws Exception {
        int medicalLogins = requestsTo("merchantLogin/medicalLogin");
        LoginActivity screen = open();

        enter(screen, PHONE, "Abc12345");

        // A medicalLogin request only comes after a successful login, so waiting for it (up to
        // 15000 ms) is the success signal.
        assertTrue("the login goes on to medicalLogin",
                Screens.waitUntil(() -> requestsTo("merchantLogin/medicalLogin") > medicalLogins, 15000));
        // Keeps the last matching request; endsWith is stricter than requestsTo's contains.
        Request login = null;
        for (Request r : server.requests()) {
            if (r.path.endsWith("acc/_login")) {
                login = r;
            }
        }
        assertNotNull(login);
        JsonObject sent = login.json();
        assertEquals(PHONE, sent.get("account").getAsString());
        // The password field must equal MD5.encrypt of the typed text, never the plain text.
        assertEquals("the password goes as MD5", MD5.encrypt("Abc12345"), sent.get("pwd").getAsString());

        // what the app kept from the server's answer, and sends on with the next request
        App app = App.getInstance();
        assertEquals(PHONE, app.merchantAccount);
        assertEquals(MD5.encrypt("Abc12345"), app.merchantPwd);
        assertEquals("MU10001", app.merchantUserId);
        assertEquals("王店长", app.merchantUserName);
        assertNotNull(app.authToken);
        // Only the prefix, built from the user id MU10001, is checked; the rest of the token is
        // not.
        assertTrue(app.msgToken.startsWith("im-MU10001-"));
        // The waitUntil above already saw this request, so a short 1000 ms wait is enough.
        Request medical = server.awaitRequest("merchantLogin/medicalLogin", 1000);
        assertEquals(app.authToken, medical.header("Authorization"));
    }

    @Test
    public void wrongPasswordShowsTheServersOwnMessage() throws Exception {
        int medicalLogins = requestsTo("merchantLogin/medicalLogin");
        // Reading the text from the server's start file keeps the test in step if that message
        // changes.
        String serverMessage = server.data().file("start").getAsJsonObject("messages").get("badPassword").getAsString();
        LoginActivity screen = open();

        enter(screen, PHONE, "Wrong999");

        assertEquals(serverMessage, Screens.awaitToast(15000));
        // authToken is only set by a successful login, so null shows nothing was kept.
        assertNull("no token is kept", App.getInstance().authToken);
        // The count is checked right after the toast; a medicalLogin request arriving later would
        // not be caught.
        assertEquals("the login stops there", medicalLogins, requestsTo("merchantLogin/medicalLogin"));
    }

    @Test
    public void unknownPhoneNumberShowsTheServersOwnMessage() throws Exception {
        String serverMessage = server.data().file("start").getAsJsonObject("messages").get("noAccount").getAsString();
        LoginActivity screen = open();

        // A number the server's data does not hold as an account, with an otherwise valid
        // password.
        enter(screen, "13600000000", "Abc12345");

        assertEquals(serverMessage, Screens.awaitToast(15000));
    }
}
