package com.brivalio.hdsec.breach;

import static com.brivalio.hdsec.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BreachMainBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/**
 * Store detail and sales summary of the running activity, with figures computed by the server from
 * the sales rows of data/breach.sql for the tasks the detail screen keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class BreachStoreDetailTest extends BreachServerTest {

    /** The detail of activity 101 as the list hands it on, with its tasks loaded. */
    static BreachDetailActivity openDetail() {
        BreachMainBean.DataBean item = new BreachMainBean.DataBean();
        item.id = "101";
        item.title = "阿莫西林冬季单品突破";
        item.txtDesc = "";
        item.startTime = LocalDate.now().minusDays(20) + " 00:00:00";
        item.endTime = LocalDate.now().plusDays(10) + " 23:59:59";
        Intent intent = new Intent().putExtra("data", item);
        BreachDetailActivity detail = Robolectric.buildActivity(BreachDetailActivity.class, intent).setup().get();
        assertTrue(waitUntil(() -> detail.storeTypeZeroEnabled
                && !com.brivalio.hdsec.App.getInstance().rangeList.isEmpty(), 10000));
        return detail;
    }

    @Test
    public void storeDetailShowsTheStoresFiguresAndRank() {
        BreachDetailActivity detail = openDetail();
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
        com.brivalio.hdsec.util.PrefStore.getInstance().putValue("key_mdse_query_busno", "1002");
        com.brivalio.hdsec.util.PrefStore.getInstance().putValue("key_mdse_query_busname", "西湖店");
        BreachDetailActivity detail = openDetail();
        detail.findViewById(R.id.tv_mdxq).performClick();
        BreachStoreDetailActivity store = next(detail, BreachStoreDetailActivity.class);
        assertTrue(waitUntil(() -> text(store, R.id.tv_shopname2).contains("第"), 10000));
        // 37 boxes of its tasks: behind 东门店's 67, ahead of 南山加盟店's 19
        assertEquals("西湖店 第2名", text(store, R.id.tv_shopname2));
    }

    @Test
    public void salesSummaryShowsTheCompanysFiguresAndTheLast60Days() {
        BreachDetailActivity detail = openDetail();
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
