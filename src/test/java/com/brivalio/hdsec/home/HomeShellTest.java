package com.brivalio.hdsec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;

import androidx.viewpager2.widget.ViewPager2;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.jetpack.activity.login.LoginActivity;
import com.brivalio.hdsec.jetpack.activity.me.MeSettingActivity;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.main.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Request;
import server.StubServer;

/** Home (HomeActivity) after a login: what it loads on start, its tabs, and logging out from the settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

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
    public void loggedIn() {
        new WorkbenchTest().loggedIn();
    }

    private HomeActivity openHome() {
        return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("from", "login")).setup().get();
    }

    @Test
    public void loadsTheCompanysSettingsOnStartAndSwitchesTabs() throws Exception {
        HomeActivity home = openHome();

        assertTrue(WorkbenchTest.waitUntil(() -> "300000".equals(PrefStore.getInstance().get("key_app_time_out"))
                && App.getInstance().checkInRange == 300, 10000));
        Request sync = server.awaitRequest("v1/sync/store", 10000);
        assertNotNull("the store sync is sent", sync);
        assertEquals("C0001", sync.param("companyId"));

        BottomNavigationView nav = home.findViewById(R.id.nav_loader);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < nav.getMenu().size(); i++) {
            MenuItem item = nav.getMenu().getItem(i);
            if (item.isVisible()) {
                tabs.add(item.getTitle().toString());
            }
        }
        assertEquals(Arrays.asList("工作台", "存健康", "个人中心"), tabs);
        nav.setSelectedItemId(R.id.nav_health);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager2) home.findViewById(R.id.viewpager_fragment_container)).getCurrentItem());
    }

    @Test
    public void logoutFromTheSettingsTellsTheServerAndGoesBackToLogin() throws Exception {
        HomeActivity home = openHome();
        MeSettingActivity settings = Robolectric.buildActivity(MeSettingActivity.class).setup().get();

        settings.findViewById(R.id.btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();

        Request logout = server.awaitRequest("mobileUser/appLogout", 10000);
        assertNotNull("the logout is sent", logout);
        assertEquals("1003", logout.header("loginId"));
        assertTrue(WorkbenchTest.waitUntil(home::isFinishing, 10000));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", PrefStore.getInstance().get("key_userid"));
    }
}
