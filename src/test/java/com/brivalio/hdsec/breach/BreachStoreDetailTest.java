package com.brivalio.hdsec.breach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BreachMainBean;
import com.brivalio.hdsec.util.PrefStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import server.StubServer;

/**
 * Store detail and sales summary of the running activity, with figures computed by the server from
 * the sales rows of data/breach.sql for the tasks the detail screen keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class BreachStoreDetailTest {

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
        BreachScreens.loginAs("010");
        PrefStore.getInstance().putValue("key_mdse_query_busno", "1001");
        PrefStore.getInstance().putValue("key_mdse_query_busname", "东湖店");
    }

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
        assertTrue(BreachScreens.waitUntil(() -> detail.storeTypeZeroEnabled && detail.storeTypeOneEnabled
                && !com.brivalio.hdsec.App.getInstance().rangeList.isEmpty(), 10000));
        return detail;
    }

    @Test
    public void storeDetailShowsTheStoresFiguresAndRank() {
        BreachDetailActivity detail = openDetail();
        detail.findViewById(R.id.tv_mdxq).performClick();
        BreachStoreDetailActivity store = BreachScreens.next(detail, BreachStoreDetailActivity.class);
        assertTrue(BreachScreens.waitUntil(() -> BreachScreens.text(store, R.id.tv_shopname2).contains("第"), 10000));
        // store 1001: W001 (task 120) and W002 (task 60); 67 boxes, 1475 yuan in 38 sales
        assertEquals("东湖店 第1名", BreachScreens.text(store, R.id.tv_shopname2));
        assertEquals("1475", BreachScreens.text(store, R.id.tv_yesterday_sale_num));
        assertEquals("180.00", BreachScreens.text(store, R.id.tv_target));
        assertEquals("37.22%", BreachScreens.text(store, R.id.tv_target_percent));
        assertEquals("67", BreachScreens.text(store, R.id.tv_sale_num));
        assertEquals("4", BreachScreens.text(store, R.id.tv_sale_num_yesterday));
        assertEquals("38.00", BreachScreens.text(store, R.id.tv_sale_count));
        assertEquals("472.50", BreachScreens.text(store, R.id.tv_gross_margin));
        assertEquals("38.82", BreachScreens.text(store, R.id.tv_kl));
        assertEquals("67.74%", BreachScreens.text(store, R.id.tv_time_percent));
        assertEquals("总指标（盒）", BreachScreens.text(store, R.id.tv_target_label));
        assertEquals(View.VISIBLE, store.findViewById(R.id.llyt_staff_rank).getVisibility());
    }
}
