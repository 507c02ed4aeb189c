package com.brivalio.hdsec.report;

import static com.brivalio.hdsec.query.QueryScreens.click;
import static com.brivalio.hdsec.query.QueryScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.query.QueryScreens;
import com.brivalio.main.HomeActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import cn.aigestudio.datepicker.views.DatePicker;

/**
 * The store-manager, sales and area quick reports (figures summed from the server's daily sales), their targets, and the
 * sales report per store (each store's three periods with their ranks, the sort by a period, completion rates).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreManagerReportTest extends ServerTest {

    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        server.sql().update("delete from r_sale_target");
        server.sql().update("delete from q_busi_group_store");
        server.sql().update("delete from q_busi_group");
        home = SignIn.as(SignIn.Account.MANAGER);
    }

    /** The report that Home's summary card opens (销售上报 the sales report, 店长上报 the store manager's, 区域上报 the area's). */
    private StoreManagerReportActivity report(String card) {
        Activity report = SignIn.openCard(home, card);
        assertTrue(card + " opens " + report, report instanceof StoreManagerReportActivity);
        return (StoreManagerReportActivity) report;
    }

    /** The stores' sales on the day that is back days before today. */
    private static float daySales(int back, String... stores) throws Exception {
        float sum = 0;
        for (String store : stores) {
            sum += Float.parseFloat(server.sql().query("select coalesce(sum(sales), 0) from r_sale_day where busno = ? and saledate = ?",
                    store, LocalDate.now().minusDays(back)).get(0).get(0));
        }
        return sum;
    }

    /** The day page's sales chart, once it has data. */
    private static BarChart daySalesChart(StoreManagerReportActivity report) {
        ViewPager pager = report.findViewById(R.id.viewpager);
        BarChart[] found = new BarChart[1];
        assertTrue(waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page instanceof StoreManagerReportView && ((StoreManagerReportView) page).barchart1.getData() != null) {
                    found[0] = ((StoreManagerReportView) page).barchart1;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    private static float y(BarChart chart, int set, int index) {
        BarDataSet s = (BarDataSet) chart.getData().getDataSets().get(set);
        return s.getEntryForIndex(index).getY();
    }

    @Test
    public void theSalesReportChartsTheLastThreeDaysOfAllStoresWithTheDayBeforeEach() throws Exception {
        StoreManagerReportActivity report = report("销售上报");
        BarChart sales = daySalesChart(report);
        assertEquals(3, sales.getData().getDataSets().size());
        for (int i = 0; i < 3; i++) {
            assertEquals(daySales(2 - i, "1001", "1002", "1003"), y(sales, 0, i), 0.01f);
            assertEquals(daySales(3 - i, "1001", "1002", "1003"), y(sales, 1, i), 0.01f);
            assertEquals(0f, y(sales, 2, i), 0f);
        }
    }

    @Test
    public void aTargetEditedForTodayShowsInTheDayReportAndOnTheNextEdit() throws Exception {
        StoreManagerReportEditActivity edit = QueryScreens.open(StoreManagerReportEditActivity.class, new Intent().putExtra("type", 1));
        DatePicker picker = edit.findViewById(R.id.datepicker);
        int today = LocalDate.now().getDayOfMonth();
        click(((GridLayout) picker.getChildAt(1)).getChildAt(today - 1));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.llyt_input).getVisibility());
        assertEquals("日销售额", ((TextView) edit.findViewById(R.id.tv_xse_label)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_xse)).setText("5000");
        ((EditText) edit.findViewById(R.id.et_mle)).setText("1200");
        ((EditText) edit.findViewById(R.id.et_kll)).setText("150");
        click(edit.findViewById(R.id.bt_submit));
        assertTrue(waitUntil(() -> edit.findViewById(R.id.llyt_input).getVisibility() == View.GONE));

        BarChart sales = daySalesChart(report("销售上报"));
        assertEquals(5000f, y(sales, 2, 2), 0.01f);
        assertEquals(0f, y(sales, 2, 1), 0f);

        StoreManagerReportEditActivity again = QueryScreens.open(StoreManagerReportEditActivity.class, new Intent().putExtra("type", 1));
        DatePicker picker2 = again.findViewById(R.id.datepicker);
        // the saved targets arrive after the screen opens: the day shows its target once they have
        assertTrue(waitUntil(() -> {
            click(((GridLayout) picker2.getChildAt(1)).getChildAt(today - 1));
            return "5000".equals(((EditText) again.findViewById(R.id.et_xse)).getText().toString());
        }));
    }

    @Test
    public void aDecimalTargetSavedThroughEditTargetsShowsAsEnteredWhenItsDayIsTappedAgain() throws Exception {
        StoreManagerReportActivity report = report("销售上报");
        // 编辑指标 (the manager is an administrator)
        assertTrue(waitUntil(() -> "编辑指标".equals(((TextView) report.findViewById(R.id.title_menu_tv)).getText().toString())));
        click(report.findViewById(R.id.title_menu_tv));
        Activity opened = QueryScreens.follow(report);
        assertTrue(String.valueOf(opened), opened instanceof StoreManagerReportEditActivity);
        StoreManagerReportEditActivity edit = (StoreManagerReportEditActivity) opened;
        // the saved targets have arrived
        assertTrue(waitUntil(() -> !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.brivalio.hdsec.util.LoadingDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing())));
        DatePicker picker = edit.findViewById(R.id.datepicker);
        View today = ((GridLayout) picker.getChildAt(1)).getChildAt(LocalDate.now().getDayOfMonth() - 1);
        click(today);
        ((EditText) edit.findViewById(R.id.et_xse)).setText("5000");
        ((EditText) edit.findViewById(R.id.et_mle)).setText("1234.1");
        ((EditText) edit.findViewById(R.id.et_kll)).setText("150");
        click(edit.findViewById(R.id.bt_submit));
        assertTrue(waitUntil(() -> edit.findViewById(R.id.llyt_input).getVisibility() == View.GONE));

        click(today);
        assertEquals("1234.1", ((EditText) edit.findViewById(R.id.et_mle)).getText().toString());
        assertEquals("5000", ((EditText) edit.findViewById(R.id.et_xse)).getText().toString());
    }

    @Test
    public void anotherYearsMonthTargetIsNotThisYearsAndAStoreWithoutTargetsShowsNone() throws Exception {
        LocalDate now = LocalDate.now();
        server.sql().update("insert into r_sale_target values ('C0001', 's:8:', 'month', ?, 30, 8, 2)", now.minusYears(1).toString().substring(0, 7));
        StoreManagerReportEditActivity edit = QueryScreens.open(StoreManagerReportEditActivity.class, new Intent().putExtra("type", 1));
        GridView months = edit.findViewById(R.id.gv);
        assertTrue(waitUntil(() -> months.getAdapter().getCount() == 12));
        months.performItemClick(null, now.getMonthValue() - 1, 0);
        assertEquals(now.getYear() + "年" + now.getMonthValue() + "月", ((TextView) edit.findViewById(R.id.tv_input_date)).getText().toString());
        assertEquals("", ((EditText) edit.findViewById(R.id.et_xse)).getText().toString());

        // the store-manager's day page: store 1001 has today's target, 1002 only one of ten days ago
        server.sql().update("insert into r_sale_target values ('C0001', 's:31:1001', 'day', ?, 6000, 1500, 160)", now.toString());
        server.sql().update("insert into r_sale_target values ('C0001', 's:31:1002', 'day', ?, 4000, 1000, 100)", now.minusDays(10).toString());
        StoreManagerReportActivity report = QueryScreens.open(StoreManagerReportActivity.class, new Intent().putExtra("type", 1));
        StoreManagerReportView page = new StoreManagerReportView(report, 0, 0);
        page.setbus("1001");
        page.onResume(0);
        assertTrue(waitUntil(() -> page.barchart1.getData() != null && y(page.barchart1, 2, 2) == 6000f));
        assertEquals(daySales(0, "1001"), y(page.barchart1, 0, 2), 0.01f);
        page.setbus("1002");
        page.onResume(0);
        assertTrue(waitUntil(() -> y(page.barchart1, 0, 2) == daySales0("1002")));
        assertEquals(0f, y(page.barchart1, 2, 2), 0f);
    }

    private static float daySales0(String... stores) {
        try {
            return daySales(0, stores);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theStoreManagersNowPageShowsTodaysFiguresAndOpensTheOutOfStockGoods() throws Exception {
        StoreManagerReportActivity report = report("店长上报");
        TextView sales = report.findViewById(R.id.tv_now_sales);
        assertTrue(waitUntil(() -> sales.getText().length() > 0));
        assertEquals(String.format("%.2f元", daySales(0, "1001")), sales.getText().toString());
        assertEquals("东门店", ((TextView) report.findViewById(R.id.tv_bus_name)).getText().toString());
        TextView oos = report.findViewById(R.id.tv_now_oos);
        assertTrue(oos.getText().toString(), oos.getText().toString().matches("缺货\\d+品，点击查看"));
        click(oos);
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(StoreManagerReportOOSDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("busno"));
    }

    @Test
    public void aGroupMadeThroughManageGroupsIsTheAreaReportsAndItsTargetsCanBeEdited() throws Exception {
        StoreManagerReportActivity report = report("区域上报");
        TextView name = report.findViewById(R.id.tv_bus_name);
        assertTrue(waitUntil(() -> "全部已关联门店（3）".equals(name.getText().toString())));
        // 管理分组, its new group: the direct-run stores 1001 and 1002
        click(report.findViewById(R.id.swith_store));
        Activity groups = QueryScreens.follow(report);
        click(groups.findViewById(R.id.tv_new_group));
        Activity group = QueryScreens.follow(groups);
        assertTrue(waitUntil(() -> ((RecyclerView) group.findViewById(R.id.create_group_list)).getAdapter().getItemCount() == 3));
        ((EditText) group.findViewById(R.id.create_group_name)).setText("城区");
        click(group.findViewById(R.id.check_all_direct));
        click(group.findViewById(R.id.submit_create_group));
        assertTrue(waitUntil(group::isFinishing));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(report);
        assertTrue(waitUntil(() -> "城区（2）".equals(name.getText().toString())));
        BarChart sales = daySalesChart(report);
        assertTrue(waitUntil(() -> y(sales, 0, 2) == daySales0("1001", "1002")));
        // the user's own group, not one the back office sent: 编辑指标 opens the editor
        click(report.findViewById(R.id.title_menu_tv));
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()),
                QueryScreens.follow(report) instanceof StoreManagerReportEditActivity);
    }

    @Test
    public void aUserWithoutStoreGroupsGetsTheAreaReportOfAllLinkedStores() throws Exception {
        StoreManagerReportActivity report = report("区域上报");
        BarChart sales = daySalesChart(report);
        assertEquals("全部已关联门店（3）", ((TextView) report.findViewById(R.id.tv_bus_name)).getText().toString());
        assertEquals(daySales(0, "1001", "1002", "1003"), y(sales, 0, 2), 0.01f);
    }

    // the sales report per store (xssbmdxq)

    private static String money(String store, int back) throws Exception {
        double v = Double.parseDouble(server.sql().query("select sales from r_sale_day where busno = ? and saledate = ?",
                store, LocalDate.now().minusDays(back)).get(0).get(0));
        return v >= 10000 ? new java.text.DecimalFormat("0.##").format(v / 10000) + "万" : new java.text.DecimalFormat("0.##").format(v);
    }

    @Test
    public void everyStoresLastThreeDaysShowWithTheirRanksAndSortByAPeriod() throws Exception {
        SaleDetailReportActivity report = QueryScreens.open(SaleDetailReportActivity.class, new Intent().putExtra("moduleType", 0));
        RecyclerView rv = report.findViewById(R.id.rv);
        // the first page, then the empty second one that ends the paging
        assertTrue(waitUntil(() -> rv.getAdapter() != null && QueryScreens.rows(rv).contains("南山加盟店") && rv.getAdapter().getItemCount() == 3));
        assertEquals(LocalDate.now().toString(), ((android.widget.TextView) report.findViewById(R.id.tv_period_last)).getText().toString());
        // today's sales, largest first: 东门店 4200, 西湖店 3100, 南山加盟店 2600
        String rows = QueryScreens.rows(rv);
        assertTrue(rows, rows.startsWith("东门店\n"));
        assertTrue(rows, rows.contains("东门店\n" + rowRank("1001", 2) + "\n" + money("1001", 2)));
        assertTrue(rows, rows.contains(money("1002", 0)));
        click(report.findViewById(R.id.tv_period_last));
        assertTrue(waitUntil(() -> QueryScreens.rows(rv).startsWith("南山加盟店\n")));
    }

    /** The store's rank among the three by the day's sales. */
    private static String rowRank(String store, int back) throws Exception {
        return server.sql().query("select count(*) + 1 from r_sale_day a join r_sale_day b on b.saledate = a.saledate and b.sales > a.sales "
                + "where a.busno = ? and a.saledate = ?", store, LocalDate.now().minusDays(back)).get(0).get(0);
    }

    @Test
    public void theRatesShowEachStoresShareOfItsTargetAndRankByIt() throws Exception {
        String today = LocalDate.now().toString();
        server.sql().update("insert into r_sale_target values ('C0001', 's:31:1003', 'day', ?, 2000, 500, 50)", today);
        server.sql().update("insert into r_sale_target values ('C0001', 's:31:1001', 'day', ?, 8400, 2000, 200)", today);
        SaleDetailReportActivity report = QueryScreens.open(SaleDetailReportActivity.class, new Intent().putExtra("moduleType", 0));
        RecyclerView rv = report.findViewById(R.id.rv);
        // the first page, then the empty second one that ends the paging
        assertTrue(waitUntil(() -> rv.getAdapter() != null && QueryScreens.rows(rv).contains("南山加盟店") && rv.getAdapter().getItemCount() == 3));
        click(report.findViewById(R.id.tv_sales_target));
        // 南山加盟店 2600 of 2000 = 130%, 东门店 4200 of 8400 = 50%, 西湖店 no target
        assertTrue(waitUntil(() -> QueryScreens.rows(rv).contains("130%\n2000")));
        String rows = QueryScreens.rows(rv);
        // ranked by the rate, best first
        assertTrue(rows, rows.startsWith("南山加盟店\n-\n- -\n-\n- -\n1\n130%\n2000"));
        assertTrue(rows, rows.contains("东门店\n-\n- -\n-\n- -\n2\n50%\n8400"));
        assertTrue(rows, rows.contains("西湖店\n-\n- -\n-\n- -\n-\n- -"));
    }
}
