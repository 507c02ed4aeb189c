package com.brivalio.hdsec.breach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/**
 * The activity list (running and past tabs) and an activity's detail, from the activities of
 * data/breach.json; the detail keeps the task lists that the rankings send as range_list.
 */
@RunWith(RobolectricTestRunner.class)
public class BreachActivityTest {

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
    public void login() {
        BreachScreens.loginAs("011");
    }

    private static RecyclerView list(BreachMainActivity screen, int page) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        return ((View) pager.getAdapter().instantiateItem(pager, page)).findViewById(R.id.rv);
    }

    @Test
    public void theListShowsRunningAndPastActivitiesAndAnItemOpensItsDetail() {
        BreachMainActivity screen = Robolectric.buildActivity(BreachMainActivity.class).setup().get();
        RecyclerView running = list(screen, 0);
        RecyclerView past = list(screen, 1);
        assertTrue(BreachScreens.waitUntil(() -> running.getAdapter().getItemCount() == 1
                && past.getAdapter().getItemCount() == 1, 10000));
        screen.findViewById(R.id.viewPager).measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        running.layout(0, 0, 720, 1280);
        List<String> shown = BreachScreens.texts(running);
        String start = LocalDate.now().minusDays(20).toString();
        String end = LocalDate.now().plusDays(10).toString();
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("阿莫西林冬季单品突破", start + " -- " + end)));

        running.getChildAt(0).performClick();
        BreachDetailActivity detail = BreachScreens.next(screen, BreachDetailActivity.class);
        assertEquals("阿莫西林冬季单品突破", BreachScreens.text(detail, R.id.tv_title));
        assertEquals(start + " -- " + end, BreachScreens.text(detail, R.id.tv_time));
        assertEquals("13800000001", BreachScreens.text(detail, R.id.tv_phone));
        // store, item, task of each item in each store; the store's task for the store rankings
        assertTrue(BreachScreens.waitUntil(() -> App.getInstance().rangeList.size() == 5, 10000));
        assertEquals(Arrays.asList("1001,W001,120", "1002,W001,100", "1003,W001,80", "1001,W002,60", "1002,W002,50"),
                App.getInstance().rangeList);
        assertEquals(App.getInstance().rangeList, App.getInstance().storeList);
        assertEquals(Arrays.asList("1001,W001,180", "1002,W001,150", "1003,W001,80", "1001,W002,180", "1002,W002,150"),
                App.getInstance().companyRangeList);
        // user 011 holds the store-detail role but not the sales summary
        assertTrue(BreachScreens.waitUntil(() -> detail.storeTypeZeroEnabled, 10000));
        assertFalse(detail.storeTypeOneEnabled);
    }
}
