package com.brivalio.hdsec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.main.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The web container's title bar at the default window, as the Me tab's 意见反馈 opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageTitleBarTest extends ServerTest {

    @Test
    public void aWebPageShowsItsTitleAndNoMenuButton() {
        HomeActivity home = SignIn.as(SignIn.Account.MANAGER);
        androidx.recyclerview.widget.RecyclerView workbench = home.findViewById(R.id.rv);
        assertTrue(Screens.waitUntil(() -> workbench != null && workbench.getChildCount() > 0, 10000));
        ((BottomNavigationView) home.findViewById(R.id.nav_loader)).setSelectedItemId(R.id.nav_mine);
        assertTrue(Screens.waitUntil(() -> home.findViewById(R.id.llyt_feedback) != null && home.findViewById(R.id.llyt_feedback).isShown(), 10000));
        Screens.tap(home.findViewById(R.id.llyt_feedback));
        MainActivity page = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("意见反馈", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // only 小蜜快报 shows the menu, with its picture
        assertFalse(page.findViewById(R.id.title_menu).isShown());
    }
}
