package com.brivalio.hdsec.breach;

import static com.brivalio.hdsec.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.myResults.MySaleSituationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The personal sales of one ware this month, as the goods search (type 0) opens it for ERP user 010. */
@RunWith(RobolectricTestRunner.class)
public class MySaleSituationTest extends BreachServerTest {

    @Test
    public void showsWhatTheUserSoldOfTheWareThisMonth() {
        Intent intent = new Intent().putExtra("wareid", "W001");
        MySaleSituationActivity screen = Robolectric.buildActivity(MySaleSituationActivity.class, intent).setup().get();
        assertTrue(waitUntil(() -> !"".equals(text(screen, R.id.tv_name)), 10000));
        // 010 sells 2 boxes of W001 a day (50 yuan, 15 gross profit) on each of the last 19 days
        int days = Math.min(19, LocalDate.now().getDayOfMonth() - 1);
        assertEquals("阿莫西林胶囊", text(screen, R.id.tv_name));
        assertEquals("0.25g*24粒", text(screen, R.id.tv_spec));
        assertEquals(2 * days + "盒", text(screen, R.id.tv_sale_qty));
        assertEquals(50 * days + "盒", text(screen, R.id.tv_sale_amount));
        assertEquals(15 * days + "盒", text(screen, R.id.tv_sale_profit));
    }
}
