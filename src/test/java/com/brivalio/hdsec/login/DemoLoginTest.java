package com.brivalio.hdsec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.LoginInfoBean;
import com.brivalio.hdsec.security.GestureRePwdActivity;
import com.brivalio.hdsec.util.PrefStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The demo environment: a registered phone logs in and picks one of the demo roles. */
@RunWith(RobolectricTestRunner.class)
public class DemoLoginTest {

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
    public void demoServerHere() {
        PrefStore.getInstance().clearAll();
        App.getInstance().loginInfo = new LoginInfoBean();
        // the setting that points the demo environment at this machine
        PrefStore.getInstance().putValue("key_demo_server_url", CompanyLoginTest.ERP);
    }

    private LoginActivity2 login(String phone, String password) {
        LoginActivity2 screen = Robolectric.buildActivity(LoginActivity2.class, new Intent().putExtra("type", 1)).setup().get();
        ((EditText) screen.findViewById(R.id.et_userid)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(password);
        screen.findViewById(R.id.btn_submit).performClick();
        return screen;
    }

    @Test
    public void registeredPhoneChoosesTheShopManagerDemo() {
        Intent choose = CompanyLoginTest.awaitStarted(login("13600136000", "Demo1234"), ChoiseVersionActivity.class, 15000);
        ChoiseVersionActivity roles = Robolectric.buildActivity(ChoiseVersionActivity.class, choose).setup().get();
        roles.findViewById(R.id.tsgj).performClick();

        assertNotNull(CompanyLoginTest.awaitStarted(roles, GestureRePwdActivity.class, 10000));
        PrefStore prefs = PrefStore.getInstance();
        assertEquals("010", prefs.get("key_userid"));
        assertEquals(CompanyLoginTest.ERP, prefs.get("key_server_url"));
        assertEquals("13600136000", prefs.get("key_phone_number"));
        assertEquals("2", prefs.getUserLevel());
    }

    @Test
    public void theTermsPageOpensTheServersPage() {
        H5Activity terms = Robolectric.buildActivity(H5Activity.class,
                new Intent().putExtra("url", "myHdsec/creditTerms.html")).setup().get();
        android.webkit.WebView page = terms.findViewById(R.id.webView);
        assertEquals("http://app.example:8080/hdsec/html/myHdsec/creditTerms.html",
                org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void wrongOrUnknownPhoneIsRefusedWithTheServersMessage() throws Exception {
        login("13600136000", "Demo9999");
        assertEquals(server.data().file("login").getAsJsonObject("messages").get("badDemoPassword").getAsString(),
                CompanyLoginTest.awaitMessage(15000));
        login("13611112222", "Demo1234");
        assertEquals(server.data().file("login").getAsJsonObject("messages").get("notRegistered").getAsString(),
                CompanyLoginTest.awaitMessage(15000));
    }
}
