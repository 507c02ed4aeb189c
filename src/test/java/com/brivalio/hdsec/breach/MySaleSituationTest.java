package com.brivalio.hdsec.breach;

import static com.brivalio.hdsec.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.myResults.MySaleSituationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The personal sales of one ware this month, as a clerk's goods search (type 0, from the clerk's results) opens it for 1002. */
@RunWith(RobolectricTestRunner.class)
public class MySaleSituationTest extends BreachServerTest {

    @Test
    public void showsWhatTheUserSoldOfTheWareThisMonth() {
        SignIn.as(SignIn.Account.CLERK);
        Intent intent = new Intent(App.getContext(), MySaleSituationActivity.class).putExtra("wareid", "W003");
        MySaleSituationActivity screen = Robolectric.buildActivity(MySaleSituationActivity.class, intent).setup().get();
        assertTrue(waitUntil(() -> !"".equals(text(screen, R.id.tv_name)), 10000));
        // 1002 sells 2 bottles of W003 a day (30 yuan, 12 gross profit; the screen writes the ware's unit after each figure) on each of the last 10 days
        int days = Math.min(10, LocalDate.now().getDayOfMonth() - 1);
        assertEquals("维生素C片", text(screen, R.id.tv_name));
        assertEquals("0.1g*100片", text(screen, R.id.tv_spec));
        assertEquals(2 * days + "瓶", text(screen, R.id.tv_sale_qty));
        assertEquals(30 * days + "瓶", text(screen, R.id.tv_sale_amount));
        assertEquals(12 * days + "瓶", text(screen, R.id.tv_sale_profit));
    }
}
