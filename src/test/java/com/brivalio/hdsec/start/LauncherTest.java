/*
 * Tests where NewMainActivity sends the user at start-up, driven only by what PrefStore holds
 * before the activity is built. With no start version stored, the guide stays on screen. Its
 * button then opens LoginActivity2 or the jetpack LoginActivity, depending on key_login_ver. With
 * start version 2430 stored, the launcher finishes and starts WelPageActivity. Each test reads the
 * started intent from the activity's shadow instead of running it, except the first, which also
 * builds the login screen from that intent.
 */
package com.brivalio.hdsec.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.login.LoginActivity2;
import com.brivalio.hdsec.login.NewMainActivity;
import com.brivalio.hdsec.login.WelPageActivity;
import com.brivalio.hdsec.util.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher: the guide on the first run, its button to the login screen, and later runs to the welcome page. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** PrefStore keeps its SharedPreferences in a static field that outlives each test's application: start empty. */
    @Before
    public void clearStoredSettings() {
        // This must run before any activity is built, because the launcher reads these values
        // during setup(). Without it, a key_login_ver of "2" or a stored start version from one
        // test would steer the next.
        PrefStore.getInstance().clearAll();
    }


    @Test
    public void firstRunShowsGuideAndItsButtonOpensTheCompanyLogin() {
        // setup() runs create, start and resume, so the routing decision is already made when this
        // line returns.
        NewMainActivity guide = Robolectric.buildActivity(NewMainActivity.class).setup().get();

        assertFalse("the guide stays on a first run", guide.isFinishing());
        Button button = guide.findViewById(R.id.btn_login_jump);
        assertNotNull(button);
        assertEquals("立即登录", button.getText().toString());
        // the guide records the start version, so the next run goes to the welcome page
        assertEquals("2430", PrefStore.getInstance().getStartpVersion());

        Screens.click(button);

        // Robolectric pops the intent from the shadow's queue, so a second call would return the
        // next started activity or null.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertNotNull("the button opens a screen", next);
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());
        // The click also stores "login" under wel_home_or_login before the guide finishes itself.
        assertEquals("login", PrefStore.getInstance().get("wel_home_or_login"));
        assertTrue(guide.isFinishing());

        // the company login opens on its login page
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class, next).setup().get();
        assertEquals("登录", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("工号", ((TextView) login.findViewById(R.id.tv_userid_label)).getText().toString());
        // key_login_ver was empty after clearAll, so "1" is written by LoginActivity2's own setup.
        assertEquals("1", PrefStore.getInstance().get("key_login_ver"));
    }

    @Test
    public void phoneLoginUsersGetThePhoneLogin() {
        // Stored before the guide is built, "2" makes the same button pick the jetpack
        // LoginActivity instead of LoginActivity2.
        PrefStore.getInstance().putValue("key_login_ver", "2");
        NewMainActivity guide = Robolectric.buildActivity(NewMainActivity.class).setup().get();

        Screens.click(guide.findViewById(R.id.btn_login_jump));

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(com.brivalio.hdsec.jetpack.activity.login.LoginActivity.class.getName(),
                next.getComponent().getClassName());
    }

    @Test
    public void laterRunsGoToTheWelcomePage() {
        // This is the value the first test sees the guide record, so it stands for a run after the
        // guide has been seen once.
        PrefStore.getInstance().setStartpVersion(2430);
        NewMainActivity guide = Robolectric.buildActivity(NewMainActivity.class).setup().get();

        // The launcher finishes itself during setup, so there is no button to press.
        assertTrue(guide.isFinishing());
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(WelPageActivity.class.getName(), next.getComponent().getClassName());
    }
}
