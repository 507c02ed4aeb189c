package com.brivalio.hdsec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.me.MeTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The web container's title bar at the default window, as the Me tab's 意见反馈 opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageTitleBarTest extends ServerTest {

    @Test
    public void aWebPageShowsItsTitleAndNoMenuButton() {
        MainActivity page = (MainActivity) MeTab.open(SignIn.as(SignIn.Account.MANAGER), "意见反馈");
        assertEquals("意见反馈", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // only 小蜜快报 shows the menu, with its picture
        assertFalse(page.findViewById(R.id.title_menu).isShown());
    }
}
