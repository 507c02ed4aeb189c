package com.brivalio.hdsec.breach;

import static com.brivalio.hdsec.start.Screens.texts;
import static com.brivalio.hdsec.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.query.SwitchStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Store detail and sales summary of the running activity, with figures computed by the server from
 * the sales rows of data/breach.sql for the tasks the detail screen keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class BreachStoreDetailTest extends BreachServerTest {

    @Test
    public void storeDetailShowsTheStoresFiguresAndRank() {
        BreachDetailActivity detail = openDetail(SignIn.Account.MANAGER);
        detail.findViewById(R.id.tv_mdxq).performClick();
        BreachStoreDetailActivity store = next(detail, BreachStoreDetailActivity.class);
        assertTrue(waitUntil(() -> text(store, R.id.tv_shopname2).contains("第"), 10000));
        // store 1001: W001 (task 120) and W003 (task 60); 67 boxes, 1475 yuan in 38 sales
        assertEquals("东门店 第1名", text(store, R.id.tv_shopname2));
        assertEquals("1475", text(store, R.id.tv_yesterday_sale_num));
        assertEquals("180.00", text(store, R.id.tv_target));
        assertEquals("37.22%", text(store, R.id.tv_target_percent));
        assertEquals("67", text(store, R.id.tv_sale_num));
        assertEquals("4", text(store, R.id.tv_sale_num_yesterday));
        assertEquals("38.00", text(store, R.id.tv_sale_count));
        assertEquals("472.50", text(store, R.id.tv_gross_margin));
        assertEquals("38.82", text(store, R.id.tv_kl));
        assertEquals("67.74%", text(store, R.id.tv_time_percent));
        assertEquals("总指标（盒）", text(store, R.id.tv_target_label));
        assertEquals(View.VISIBLE, store.findViewById(R.id.llyt_staff_rank).getVisibility());
    }

    @Test
    public void theStoreDetailRanksTheStoreAmongAllTheActivitysStores() {
        BreachDetailActivity detail = openDetail(SignIn.Account.MANAGER);
        detail.findViewById(R.id.tv_mdxq).performClick();
        BreachStoreDetailActivity store = next(detail, BreachStoreDetailActivity.class);
        assertTrue(waitUntil(() -> text(store, R.id.tv_shopname2).contains("第"), 10000));
        // the manager picks 西湖店 on the store switch screen (the store name in the title opens it)
        store.findViewById(R.id.llyt_shopname).performClick();
        SwitchStoreActivity stores = next(store, SwitchStoreActivity.class);
        tap(stores.findViewById(R.id.recyclerview), "西湖店");
        assertTrue(waitUntil(stores::isFinishing, 10000));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(store);
        assertTrue(waitUntil(() -> text(store, R.id.tv_shopname2).startsWith("西湖店 第"), 10000));
        // 37 boxes of its tasks: behind 东门店's 67, ahead of 南山加盟店's 19
        assertEquals("西湖店 第2名", text(store, R.id.tv_shopname2));
    }

    @Test
    public void theStoreDetailOpensOnTheUsersOwnStore() {
        // ADMIN manages 1002 西湖店: its 37 boxes rank second
        BreachDetailActivity detail = openDetail(SignIn.Account.ADMIN);
        detail.findViewById(R.id.tv_mdxq).performClick();
        BreachStoreDetailActivity store = next(detail, BreachStoreDetailActivity.class);
        assertTrue(waitUntil(() -> text(store, R.id.tv_shopname2).contains("第"), 10000));
        assertEquals("西湖店 第2名", text(store, R.id.tv_shopname2));
    }

    /** Taps the row of the store list (its group header and the three stores) that shows the text, as a finger does. */
    private static void tap(RecyclerView list, String text) {
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4, 10000));
        // the list scrolled to one row after another, as the finger looks for the store
        View[] found = new View[1];
        for (int p = 0; p < list.getAdapter().getItemCount() && found[0] == null; p++) {
            list.scrollToPosition(p);
            waitUntil(() -> {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (texts(list.getChildAt(i)).contains(text) && list.getChildAt(i).getBottom() <= list.getHeight()) {
                        found[0] = list.getChildAt(i);
                    }
                }
                return found[0] != null;
            }, 1000);
        }
        View row = found[0];
        if (row == null) {
            throw new AssertionError(text + " is not among " + texts(list));
        }
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void salesSummaryShowsTheCompanysFiguresAndTheLast60Days() {
        BreachDetailActivity detail = openDetail(SignIn.Account.MANAGER);
        detail.findViewById(R.id.tv_xshz).performClick();
        BreachStoreDetailActivity summary = next(detail, BreachStoreDetailActivity.class);
        assertTrue(waitUntil(() -> !"".equals(text(summary, R.id.tv_60day_sale_money)), 10000));
        // every store and item of the activity: 123 boxes of 410, 2685 yuan
        assertEquals("2685", text(summary, R.id.tv_yesterday_sale_num));
        assertEquals("410.00", text(summary, R.id.tv_target));
        assertEquals("30.00%", text(summary, R.id.tv_target_percent));
        // the last 60 days against the 60 before them: 4185 against 750 yuan
        assertEquals("4185.00", text(summary, R.id.tv_60day_sale_money));
        assertEquals("458.00%", text(summary, R.id.tv_sale_percent));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.rlyt_chart).getVisibility());
    }
}
