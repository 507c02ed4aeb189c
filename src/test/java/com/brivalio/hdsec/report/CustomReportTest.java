/*
 * Drives the custom-report screens as the manager, and once as the H2 account, against the server.
 * Expected chart values come from SQL on r_sale_day through weekSales, so they follow whatever
 * rows the server holds. openReport mimics a list tap by passing the extras the first test sees a
 * row send. The query-form test opens CustomReportQueryActivity with the intent the report started
 * for a result. It then hands the result back by hand and checks the report, and a later opening,
 * against the saved conditions.
 */
package com.brivalio.hdsec.report;

import static com.brivalio.hdsec.query.QueryScreens.click;
import static com.brivalio.hdsec.query.QueryScreens.texts;
import static com.brivalio.hdsec.query.QueryScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.query.QueryScreens;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The custom reports: the company's list, a report's chart and rows from its SQL, and the query form that limits them. */
@RunWith(RobolectricTestRunner.class)
public class CustomReportTest extends ServerTest {

    /** The store's sales of the last 7 days, as the server's rows hold them. */
    private static float weekSales(String busno) throws Exception {
        // "saledate > today minus 7 days" takes today and the six days before it. A store with no
        // such rows gives a null sum, which Float.parseFloat rejects with an exception, failing
        // the test.
        return Float.parseFloat(server.sql().query("select sum(sales) from r_sale_day where busno = ? and saledate > dateadd(day, -7, current_date)",
                busno).get(0).get(0));
    }

    /** The report as the list opens it (a row's tap). */
    private static CustomReportDetailActivity openReport(String id, int type, boolean detail) {
        // The title extra is always "门店销售", whatever report id is passed.
        return QueryScreens.open(CustomReportDetailActivity.class, new Intent().putExtra("reportsId", id)
                .putExtra("reportsType", type).putExtra("haveDetail", detail).putExtra("title", "门店销售"));
    }

    @Test
    public void theListShowsTheCompanysReportsAndATapOpensOne() {
        SignIn.as(SignIn.Account.MANAGER);
        CustomReportActivity list = QueryScreens.open(CustomReportActivity.class, new Intent());
        assertTrue(waitUntil(() -> texts(list).contains("门店毛利占比")));
        assertTrue(texts(list), texts(list).contains("门店销售"));
        // firstWithText climbs from the matched text view to the row directly under the
        // RecyclerView, so the click lands on the row's own listener.
        click(firstWithText(list.findViewById(R.id.rv), "门店毛利占比"));
        // The started intent is inspected instead of opened. The row for report 2 must send type
        // 3, the pie type used in the pie test, with haveDetail false.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomReportDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("reportsId"));
        assertEquals(3, next.getIntExtra("reportsType", 0));
        assertFalse(next.getBooleanExtra("haveDetail", true));
    }

    @Test
    public void aCompanyWithoutTheFunctionIsToldHowToGetIt() {
        // the H2 login's company C0002 has not opened custom reports
        SignIn.as(SignIn.Account.H2);
        CustomReportActivity list = QueryScreens.open(CustomReportActivity.class, new Intent());
        // The refusal arrives as a dialog, and dialogMessage stays null until one is showing with
        // a tv_content view.
        assertTrue(waitUntil(() -> QueryScreens.dialogMessage() != null));
        assertTrue(QueryScreens.dialogMessage(), QueryScreens.dialogMessage().contains("功能状态：未开通"));
        assertFalse(texts(list).contains("门店销售"));
    }

    @Test
    public void aBarReportChartsEachStoresSalesAndProfitAndListsItsRowsWithTheirDays() throws Exception {
        SignIn.as(SignIn.Account.MANAGER);
        CustomReportDetailActivity report = openReport("1", 1, true);
        // barChart is read straight from the activity; its data stays null until the report's rows
        // arrive.
        assertTrue(waitUntil(() -> report.barChart.getData() != null));
        assertEquals("近7天门店销售", ((android.widget.TextView) report.findViewById(R.id.tv_chart_title)).getText().toString());
        BarDataSet sales = (BarDataSet) report.barChart.getData().getDataSets().get(0);
        assertEquals("销售额", sales.getLabel());
        // One entry per store: entry 0 must match 1001's week and entry 2 must match 1003's.
        assertEquals(3, sales.getEntryCount());
        assertEquals(weekSales("1001"), sales.getEntryForIndex(0).getY(), 0.01f);
        assertEquals(weekSales("1003"), sales.getEntryForIndex(2).getY(), 0.01f);
        assertEquals("毛利", report.barChart.getData().getDataSets().get(1).getLabel());
        String legend = texts(report.findViewById(R.id.gv_legend));
        assertTrue(legend, legend.contains("销售额") && legend.contains("毛利"));
        // each store's row, then its days since the day before yesterday (the detail SQL, keyed by the store's code)
        String rows = QueryScreens.rows(report.findViewById(R.id.rv));
        assertTrue(rows, rows.contains("门店\n西湖店"));
        assertTrue(rows, rows.contains("订单状态查询 - 明细"));
        // Counting by split with limit -1 keeps trailing empty parts, so n occurrences give n+1
        // parts; "a当日销售额b当日销售额" splits into 3, giving 2. That count must equal the r_sale_day rows
        // from two days ago onward.
        assertEquals(Integer.parseInt(server.sql().query("select count(*) from r_sale_day where saledate >= dateadd(day, -2, current_date)").get(0).get(0)),
                rows.split("当日销售额", -1).length - 1);
    }

    @Test
    public void aPieReportShowsEachStoresShareOfTheProfit() {
        SignIn.as(SignIn.Account.MANAGER);
        CustomReportDetailActivity report = openReport("2", 3, false);
        assertTrue(waitUntil(() -> report.pieChart.getData() != null));
        PieDataSet slices = (PieDataSet) report.pieChart.getData().getDataSets().get(0);
        // The three slices are summed so the first slice's label can be rebuilt as a share of the
        // total.
        assertEquals(3, slices.getEntryCount());
        float total = 0;
        for (int i = 0; i < 3; i++) {
            total += slices.getEntryForIndex(i).getY();
        }
        // Slices of 300, 200 and 500 give 300/1000*100 = 30, formatted by "#.##" as "30%"; a share
        // of 33.333 would read "33.33%".
        String share = new java.text.DecimalFormat("#.##").format(slices.getEntryForIndex(0).getY() / total * 100) + "%";
        assertEquals(share, slices.getEntryForIndex(0).getLabel());
        assertEquals("毛利占比\n近7天", report.pieChart.getCenterText().toString());
        // a slice's legend: its store and the name of the store column
        assertTrue(texts(report.findViewById(R.id.gv_legend)), texts(report.findViewById(R.id.gv_legend)).contains("东门店门店"));
    }

    @Test
    public void theQueryFormLimitsTheReportAndIsKeptForTheNextOpening() throws Exception {
        SignIn.as(SignIn.Account.MANAGER);
        CustomReportDetailActivity report = openReport("1", 1, true);
        assertTrue(waitUntil(() -> report.barChart.getData() != null));
        // The menu starts the form for a result. getNextStartedActivityForResult keeps its intent,
        // so the same intent can open the form and be matched when the result is delivered.
        click(report.findViewById(R.id.title_menu_tv));
        Intent toQuery = shadowOf(report).getNextStartedActivityForResult().intent;
        CustomReportQueryActivity query = QueryScreens.open(CustomReportQueryActivity.class, toQuery);
        ListView form = query.findViewById(R.id.lv);
        assertTrue(waitUntil(() -> form.getAdapter().getCount() == 3));
        // the store field offers the stores by name; a second condition on it, joined by "or"
        View store = form.getAdapter().getView(0, null, form);
        ((EditText) store.findViewById(R.id.actv)).setText("西湖店");
        // iv_operate on the store row adds a second condition on the same field, taking the form
        // from 3 rows to 4.
        click(store.findViewById(R.id.iv_operate));
        assertEquals(4, form.getAdapter().getCount());
        View second = form.getAdapter().getView(1, null, form);
        click(second.findViewById(R.id.tv_or_and));
        // A fresh view is taken from the adapter after the toggle, so the assertion reads the
        // state the adapter now binds.
        second = form.getAdapter().getView(1, null, form);
        assertEquals("或者", ((android.widget.TextView) second.findViewById(R.id.tv_or_and)).getText().toString());
        ((EditText) second.findViewById(R.id.actv)).setText("南山加盟店");
        // a typed figure (a plain text field): days of at least 3000 yuan, which leaves out 南山加盟店's today
        ((EditText) form.getAdapter().getView(2, null, form).findViewById(R.id.et_text)).setText("3000");
        click(query.findViewById(R.id.btn_query));
        // The form finishes itself on query. The result is then delivered here with the form's
        // resultCode and no data intent, so the report's reload can only come from what the form
        // stored.
        assertTrue(query.isFinishing());
        shadowOf(report).receiveResult(toQuery, CustomReportQueryActivity.resultCode, null);
        // Two entries remain: 西湖店 with its whole week and 南山加盟店 limited to days of at least 3000;
        // 东门店 drops out.
        assertTrue(waitUntil(() -> report.barChart.getData() != null && report.barChart.getData().getDataSets().get(0).getEntryCount() == 2));
        assertEquals(weekSales("1002"), report.barChart.getData().getDataSets().get(0).getEntryForIndex(0).getY(), 0.01f);
        float southDays = Float.parseFloat(server.sql().query("select sum(sales) from r_sale_day where busno = '1003' and sales >= 3000 "
                + "and saledate > dateadd(day, -7, current_date)").get(0).get(0));
        // southDays counts only 1003's days of 3000 or more, so being below its full week shows
        // the figure condition removed at least one day.
        assertTrue(southDays < weekSales("1003"));
        assertEquals(southDays, report.barChart.getData().getDataSets().get(0).getEntryForIndex(1).getY(), 0.01f);
        String rows = QueryScreens.rows(report.findViewById(R.id.rv));
        assertFalse(rows, rows.contains("东门店"));
        assertTrue(rows, rows.contains("南山加盟店"));

        // opened again, the report keeps the query, and the form its conditions
        CustomReportDetailActivity again = openReport("1", 1, true);
        assertTrue(waitUntil(() -> again.barChart.getData() != null));
        // A new report instance still charts two entries, so the query outlives the activity that
        // ran it.
        assertEquals(2, again.barChart.getData().getDataSets().get(0).getEntryCount());
        // Reusing toQuery, the new form must show all four condition rows, with the second still
        // holding 南山加盟店.
        CustomReportQueryActivity form2 = QueryScreens.open(CustomReportQueryActivity.class, toQuery);
        ListView lv2 = form2.findViewById(R.id.lv);
        assertEquals(4, lv2.getAdapter().getCount());
        assertEquals("南山加盟店", ((EditText) lv2.getAdapter().getView(1, null, lv2).findViewById(R.id.actv)).getText().toString());
    }

    /**
     * findViewsWithText matches views whose text contains the string, ignoring case. The
     * assertNotNull fails the test when nothing matches, before get(0) is reached. The climb stops
     * at the RecyclerView's child, or at the root when no RecyclerView is above.
     */
    private static View firstWithText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertNotNull(found.isEmpty() ? null : found.get(0));
        View v = found.get(0);
        while (v.getParent() instanceof View && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
