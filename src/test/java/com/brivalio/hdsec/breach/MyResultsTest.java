package com.brivalio.hdsec.breach;

import static com.brivalio.hdsec.start.Screens.click;
import static com.brivalio.hdsec.start.Screens.texts;
import static com.brivalio.hdsec.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.myResults.MyResultsActivity;

import com.db.chart.model.ChartSet;
import com.db.chart.view.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/**
 * Personal results of ERP user 010, computed from the sales lines: yesterday 2 boxes of W001 (50
 * yuan, 15 gross profit) and 1 of W005 (12 yuan, 4) in two sales.
 */
@RunWith(RobolectricTestRunner.class)
public class MyResultsTest extends BreachServerTest {

    @Test
    public void showsYesterdaysSalesMarginTrafficAndTheLevel() {
        MyResultsActivity screen = open();
        assertTrue(waitUntil(() -> "62".equals(text(screen, R.id.tv_sale_left)), 10000));
        assertEquals("王店长", text(screen, R.id.tv_name));
        assertEquals("毛利19", text(screen, R.id.tv_ml_left));
        assertEquals("毛利率30.65%", text(screen, R.id.tv_mll_left));
        assertEquals("2人次", text(screen, R.id.tv_kl));
        assertEquals("31元", text(screen, R.id.tv_kdj));
        assertEquals("3盒", text(screen, R.id.tv_kpc));
        // yesterday's targets: 100 yuan of sales, 20 of gross profit
        assertEquals("62%", text(screen, R.id.tv_xse_wcl));
        assertEquals("95%", text(screen, R.id.tv_mle_wcl));
        assertEquals("金牌店员", text(screen, R.id.tv_level));
        assertTrue(text(screen, R.id.tv_rank), text(screen, R.id.tv_rank).startsWith("本月排名："));
        // key category 抗感染 (W001, 1000 yuan this month): 50 yuan a day of it
        int days = Math.min(19, java.time.LocalDate.now().getDayOfMonth() - 1);
        java.util.List<String> shown = texts(screen.getWindow().getDecorView());
        int row = shown.indexOf("抗感染");
        assertEquals(java.util.Arrays.asList("抗感染", "1000", 50 * days + "（" + new java.text.DecimalFormat("0.##").format(5.0 * days) + "%）"),
                shown.subList(row, row + 3));
        // key category 呼吸 (W005, 40 boxes this month): a box a day of it, in boxes
        row = shown.indexOf("呼吸");
        assertEquals(java.util.Arrays.asList("呼吸", "40", days + "（" + new java.text.DecimalFormat("0.##").format(2.5 * days) + "%）"),
                shown.subList(row, row + 3));
        // this month's sales by class: 50 of every 62 yuan were 抗感染
        android.widget.ListView classes = screen.findViewById(R.id.lv);
        if (days > 0) {
            assertTrue(waitUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 2, 10000));
            assertEquals(java.util.Arrays.asList("抗感染", "80.65%"), texts(classes.getAdapter().getView(0, null, classes)));
        }
    }

    /** The sales curve: 62 yuan on each of the last 7 days (drawn in tens), then the last 6 months. */
    @Test
    public void salesCurveOfTheLastDaysAndMonths() {
        MyResultsActivity screen = open();
        android.widget.FrameLayout container = screen.findViewById(R.id.container);
        assertTrue(waitUntil(() -> container.getChildCount() == 1 && !curve(container).getData().isEmpty(), 10000));
        ChartSet days = curve(container).getData().get(0);
        assertEquals(7, days.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(LocalDate.now().minusDays(7 - i).getDayOfMonth() + "日", days.getLabel(i));
            assertEquals(6.2f, days.getValue(i), 0.001f);
        }

        click(screen.findViewById(R.id.rb_qxt_2));
        assertTrue(waitUntil(() -> curve(container).getData().size() == 1 && curve(container).getData().get(0).size() == 6, 10000));
        ChartSet months = curve(container).getData().get(0);
        assertEquals(LocalDate.now().getMonthValue() + "月", months.getLabel(5));
        assertEquals(LocalDate.now().minusMonths(5).getMonthValue() + "月", months.getLabel(0));
        // nothing was sold five months ago (the sales rows go back 80 days)
        assertEquals(0f, months.getValue(0), 0f);
    }

    /** The store manager's results, as the index's 个人业绩 (gryj) opens them once 010 has logged in. */
    static MyResultsActivity open() {
        SignIn.as(SignIn.Account.MANAGER);
        return Robolectric.buildActivity(MyResultsActivity.class, new Intent(App.getContext(), MyResultsActivity.class)).setup().get();
    }

    private static LineChartView curve(android.widget.FrameLayout container) {
        return (LineChartView) container.getChildAt(0);
    }
}
