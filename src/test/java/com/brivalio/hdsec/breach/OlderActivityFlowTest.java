package com.brivalio.hdsec.breach;

import static com.brivalio.hdsec.start.Screens.click;
import static com.brivalio.hdsec.start.Screens.onScreen;
import static com.brivalio.hdsec.start.Screens.texts;
import static com.brivalio.hdsec.start.Screens.waitUntil;
import static com.brivalio.hdsec.start.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.utils.MyLoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The older activity flow, opened as main/ReportFragment opens it (its code dptp; nothing in Home opens it): the
 * activity list, choosing a factory, the activity home (publishing, unread messages, roles) and its messages. The
 * store manager 010 is an ERP administrator (adminflag), the clerk 1002 is not.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderActivityFlowTest extends BreachServerTest {

    /** The account's activity list, as the older index opens it (a plain intent) once the account has logged in. */
    private static ProductBreachActivity openList(SignIn.Account account) {
        SignIn.as(account);
        return Robolectric.buildActivity(ProductBreachActivity.class,
                new Intent(App.getContext(), ProductBreachActivity.class)).setup().get();
    }

    private static ListView page(Activity screen, int page) {
        ViewPager pager = screen.findViewById(R.id.pager);
        ListView list = ((View) pager.getAdapter().instantiateItem(pager, page)).findViewById(R.id.listview);
        assertTrue(waitUntil(() -> list.getAdapter() != null, 10000));
        return list;
    }

    private static List<String> listed(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return shown;
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    /** Picks the row as the user does, and opens the activity home it starts. */
    private static BreachActivity openHome(ProductBreachActivity screen, ListView list, String title) {
        int row = listed(list).indexOf(title) / 3;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return next(screen, BreachActivity.class);
    }

    /** The texts of the message dialog on screen (not the loading one). */
    private static List<String> dialogTexts() {
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).size() > 1, 10000));
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void theListOfRunningAndPastActivitiesOpensAnActivityHome() {
        ProductBreachActivity screen = openList(SignIn.Account.CLERK);
        ListView running = page(screen, 0);
        // a staff member sees the published activities only (103 waits to be published)
        List<String> shown = listed(running);
        assertEquals(Arrays.asList("阿莫西林冬季单品突破", "阿莫西林胶囊、维生素C片冲量，按盒计指标", day(-20) + "-" + day(10)), shown.subList(0, 3));
        assertTrue(shown.toString(), !shown.contains("板蓝根冬季备货"));
        assertEquals(View.GONE, ((View) running.getParent()).findViewById(R.id.fab).getVisibility());
        assertEquals(Arrays.asList("维C夏季促销", "维生素C片夏季促销，按金额计指标", day(-200) + "-" + day(-170)), listed(page(screen, 1)));

        BreachActivity home = openHome(screen, running, "阿莫西林冬季单品突破");
        assertEquals("阿莫西林冬季单品突破", text(home, R.id.mainTitle));
        // the company the activity runs for, the ERP's head organisation
        assertEquals("康宁大药房", text(home, R.id.subTitle));
        assertEquals("负责人：刘经理  13800000001", text(home, R.id.nameTel));
        // the user's roles (mdxq granted, sshz not) and the activity's two unread messages
        assertTrue(waitUntil(() -> "1".equals(home.findViewById(R.id.iv_mdxq).getTag()), 10000));
        assertEquals("0", home.findViewById(R.id.iv_xshz).getTag());
        assertTrue(waitUntil(() -> home.findViewById(R.id.iv_dot).getVisibility() == View.VISIBLE, 10000));
    }

    /** The sales summary (tile llyt_xshz) or store detail (llyt_mdxq) of the running activity, once its figures are in. */
    private static SaleSummaryActivity openSummary(int tile) {
        ProductBreachActivity screen = openList(SignIn.Account.MANAGER);
        assertTrue("the activities' pages show", onScreen(screen.findViewById(R.id.pager)));
        BreachActivity home = openHome(screen, page(screen, 0), "阿莫西林冬季单品突破");
        click(home.findViewById(tile));
        SaleSummaryActivity summary = next(home, SaleSummaryActivity.class);
        assertTrue("the summary's figures show", onScreen(summary.findViewById(R.id.rlyt_sale)));
        assertTrue(waitUntil(() -> !text(summary, R.id.tv_sale_money).isEmpty() && !text(summary, R.id.tv_60day_sale_money).isEmpty()
                && !text(summary, R.id.tv_sale_percent).isEmpty(), 15000));
        return summary;
    }

    @Test
    public void theSalesSummaryOfTheActivityItemsFromTheErpSales() {
        SaleSummaryActivity summary = openSummary(R.id.llyt_xshz);
        // the two items' sales since the activity began: yesterday's, boxes against the items' tasks (300 + 110), time gone
        assertEquals("410", text(summary, R.id.tv_total_target));
        assertEquals(Arrays.asList("120.00", "30.00%", "66.67%", "2685.00", "839.50"), Arrays.asList(text(summary, R.id.tv_yday_sale_money),
                text(summary, R.id.tv_target_percent), text(summary, R.id.tv_time_percent), text(summary, R.id.tv_sale_money),
                text(summary, R.id.tv_gross_margin)));
        // its days so far: sales, gross profit, tickets, share of the tickets, margin, share of all sales
        assertEquals(Arrays.asList("2685.00", "839.50", "82", "77.36%", "31.27%", "88.53%"), Arrays.asList(text(summary, R.id.tv_60day_sale_money),
                text(summary, R.id.tv_60day_ml), text(summary, R.id.tv_60day_passenger_flow), text(summary, R.id.tv_60day_zhl),
                text(summary, R.id.tv_60day_mzl), text(summary, R.id.tv_60day_xszb)));
        // against as many days before: 775.00 of sales, 217.00 of gross profit, 31 tickets
        assertEquals(Arrays.asList("246.45%", "286.87%", "164.52%"), Arrays.asList(text(summary, R.id.tv_sale_percent),
                text(summary, R.id.tv_ml_percent), text(summary, R.id.tv_keliu_percent)));

        // the curve of its days, a day's sales against the day before's; the gross profit once that is picked
        List<String> today = Arrays.asList(day(0), "0.00", "0", "120.00", "-100.00");
        assertTrue(waitUntil(() -> curve(summary).size() == 21 && curve(summary).get(20).equals(today), 10000));
        assertEquals(Arrays.asList(day(-19), "90.00", "4", "0.00", "0"), curve(summary).get(1));
        click(summary.findViewById(R.id.rlyt_ml));
        assertTrue(waitUntil(() -> curve(summary).get(20).equals(Arrays.asList(day(0), "0.00", "0", "40.00", "-100.00")), 10000));
    }

    /** The rows the sales curve draws. */
    private static List<List<String>> curve(SaleSummaryActivity summary) {
        try {
            java.lang.reflect.Field data = com.brivalio.hdsec.view.LineView.class.getDeclaredField("data");
            data.setAccessible(true);
            String[][] rows = (String[][]) data.get(summary.findViewById(R.id.lineview));
            List<List<String>> out = new ArrayList<>();
            for (String[] row : rows == null ? new String[0][] : rows) {
                out.add(Arrays.asList(row));
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theStoreDetailOfTheUsersStore() {
        // none picked yet: the store of the user's organisation (010: 东门店)
        SaleSummaryActivity store = openSummary(R.id.llyt_mdxq);
        assertEquals("东门店", text(store, R.id.tv_shopname));
        // the store's task (180) and its sales of the items against its tasks of them (120 + 60 boxes)
        assertEquals("180", text(store, R.id.tv_total_target));
        assertEquals(Arrays.asList("80.00", "37.22%", "66.67%", "1475.00", "472.50"), Arrays.asList(text(store, R.id.tv_yday_sale_money),
                text(store, R.id.tv_target_percent), text(store, R.id.tv_time_percent), text(store, R.id.tv_sale_money),
                text(store, R.id.tv_gross_margin)));
        // its days so far: sales, gross profit, tickets, share of the store's tickets and sales, per ticket, salers who sold them
        assertEquals(Arrays.asList("1475.00", "472.50", "38", "66.67%", "86.61%", "38.82", "100.00%"), Arrays.asList(
                text(store, R.id.tv_60day_sale_money), text(store, R.id.tv_60day_ml), text(store, R.id.tv_60day_passenger_flow),
                text(store, R.id.tv_60day_zhl), text(store, R.id.tv_60day_xszb), text(store, R.id.tv_kdj), text(store, R.id.tv_fgl)));
        assertEquals(Arrays.asList("180.95%", "221.43%", "80.95%"), Arrays.asList(text(store, R.id.tv_sale_percent),
                text(store, R.id.tv_ml_percent), text(store, R.id.tv_keliu_percent)));
        // its items' detail: their query (storeproductdetailsql.sql) isn't in the project, so the load fails, says so
        // and closes its loading dialog
        store.maoliDetail(null);
        SaleSummaryDetailActivity items = next(store, SaleSummaryDetailActivity.class);
        assertTrue(dialogTexts().contains(items.getString(R.string.load_data_failed)));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MyLoadingDialog && d.isShowing()));
    }

    /** Activity 101's items, as the server lists them. */
    private static com.google.gson.JsonArray itemsOf101() throws Exception {
        for (com.google.gson.JsonElement a : server.data().file("breach").getAsJsonArray("activities")) {
            if ("101".equals(a.getAsJsonObject().get("id").getAsString())) {
                return a.getAsJsonObject().getAsJsonArray("singleItems");
            }
        }
        throw new IllegalStateException("no activity 101");
    }

    @Test
    public void theItemBreakdownRanksTheItemsAndAnItemRanksItsStoresAndSalers() throws Exception {
        // the activity lists vitamin C first; the rows come by sales, and a row opens the ranks of its own item
        com.google.gson.JsonArray listed = itemsOf101();
        listed.add(listed.remove(0));
        SaleSummaryActivity summary = openSummary(R.id.llyt_xshz);
        summary.maoliDetail(null);
        SaleSummaryDetailActivity items = next(summary, SaleSummaryDetailActivity.class);
        ListView list = items.findViewById(R.id.lv);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 2, 10000));
        // by sales: name | spec, task done (boxes), time gone, sales, share of the tickets, stock, boxes, margin
        assertEquals(Arrays.asList("阿莫西林胶囊 | 0.25g*24粒", "28.00%", "66.67%", "2100.00", "50.00%", "50", "84", "29.74%"),
                texts(list.getAdapter().getView(0, null, list)));
        assertEquals("维生素C片 | 0.1g*100片", texts(list.getAdapter().getView(1, null, list)).get(0));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        BreachOrderByActivity ranks = next(items, BreachOrderByActivity.class);
        ViewPager pager = ranks.findViewById(R.id.pager);
        List<List<String>> pages = new ArrayList<>();
        for (int p = 0; p < 2; p++) {
            ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) ((View) pager.getAdapter().instantiateItem(pager, p))
                    .findViewById(R.id.breachNewAction_listview)).getRefreshableView();
            // below the pull header
            assertTrue(waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1, 10000));
            pages.add(listed(rows));
        }
        // the stores by their task of the item done (boxes: 47 of 120, 19 of 80, 18 of 100), with their sales
        assertEquals(Arrays.asList("01", "东门店", "1175.00", "39.17%", "02", "南山加盟店", "475.00", "23.75%",
                "03", "西湖店", "450.00", "18.0%"), pages.get(0));
        // their salers by sales
        assertEquals(Arrays.asList("01", "王店长", "东门店", "950.00", "02", "周伟", "南山加盟店", "475.00",
                "03", "张晓明", "西湖店", "450.00", "04", "张三", "东门店", "225.00"), pages.get(1));
        listed.add(listed.remove(0));
    }

    @Test
    public void thePersonalResultsOfASalerFromTheItemsCommissionPlans() {
        ProductBreachActivity screen = openList(SignIn.Account.CLERK);
        // the local staff the screen reads, as the older program's address list syncs them
        Robolectric.buildActivity(com.brivalio.main.addresslist.ui.AddressListActivity.class).setup();
        assertTrue(waitUntil(() -> com.brivalio.hdsec.utils.DBUtils.getCache(App.getInstance(), "C0001",
                "select userid from c_user").contains("1002"), 15000));
        BreachActivity home = openHome(screen, page(screen, 0), "阿莫西林冬季单品突破");
        click(home.findViewById(R.id.llyt_gryj));
        PeopleDetailActivity people = next(home, PeopleDetailActivity.class);
        assertTrue(waitUntil(() -> people.data.size() == 2 && !people.pm.getText().toString().isEmpty(), 15000));
        // yesterday 2 boxes of vitamin C (30.00) took its boxes to 20, the 2.00 step: 20 x 2 - 18 x 1.5 = 13.00; in all
        // 9 boxes of amoxicillin x 2 and 20 of vitamin C x 2 of 525.00 of sales, third of the salers (114, 64.5, 58, 38)
        assertEquals(Arrays.asList("13.00", "30.00", "58.00", "525.00", "3"), Arrays.asList(people.zrtc.getText().toString(),
                people.zrxs.getText().toString(), people.tc.getText().toString(), people.xsje.getText().toString(), people.pm.getText().toString()));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) people.findViewById(R.id.breachNewAction_listview))
                .getRefreshableView();
        // each item: its boxes and commission
        assertEquals(Arrays.asList("阿莫西林胶囊|0.25g*24粒", "销量", "9", "提成", "18"), texts(people.mAdapter.getView(0, null, list)));
        assertEquals(Arrays.asList("维生素C片|0.1g*100片", "销量", "20", "提成", "40"), texts(people.mAdapter.getView(1, null, list)));
    }

    @Test
    public void anAdminPublishesAnActivityThatIsReadyAndIsToldWhatAnotherLacks() {
        ProductBreachActivity screen = openList(SignIn.Account.MANAGER);
        ListView running = page(screen, 0);
        List<String> shown = listed(running);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("板蓝根秋季单品突破", "板蓝根冬季备货", "阿莫西林冬季单品突破")));

        // 103 has its items but no stores yet
        BreachActivity lacking = openHome(screen, running, "板蓝根冬季备货");
        List<String> told = dialogTexts();
        assertTrue(told.toString(), told.get(1).contains("单品已设置") && told.get(1).contains("门店未设置"));
        ShadowDialog.getLatestDialog().dismiss();
        lacking.finish();

        BreachActivity ready = openHome(screen, running, "板蓝根秋季单品突破");
        assertEquals(Arrays.asList("温馨提示", "该活动尚未发布", "立即发布", "继续编辑"), dialogTexts());
        Dialog asked = ShadowDialog.getLatestDialog();
        click(asked.findViewById(R.id.btn_cancel));
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != asked, 10000));
        assertEquals("发布成功", dialogTexts().get(1));

        // published, it shows to the staff too
        assertTrue(listed(page(openList(SignIn.Account.CLERK), 0)).contains("板蓝根秋季单品突破"));
    }

    @Test
    public void anAdminChoosesTheFactoryOfANewActivity() {
        ProductBreachActivity screen = openList(SignIn.Account.MANAGER);
        page(screen, 0);
        screen.onclickFab(null);
        ChoiseActionActivity choose = next(screen, ChoiseActionActivity.class);
        ListView factories = choose.findViewById(R.id.breachNewAction_listview);
        assertTrue(waitUntil(() -> factories.getAdapter() != null, 10000));
        assertEquals(Arrays.asList("华北制药", "2026.01.01-2026.12.31", "阿莫西林胶囊",
                "白云山", "2026.06.01-2027.05.31", "板蓝根颗粒", "清热解毒口服液"), listed(factories));

        click(choose.findViewById(R.id.tvBtn));
        assertEquals("请选择厂家", dialogTexts().get(1));
        ShadowDialog.getLatestDialog().dismiss();

        View second = factories.getAdapter().getView(1, null, factories);
        click(second.findViewById(R.id.radio));
        click(choose.findViewById(R.id.tvBtn));
        Intent web = shadowOf(choose).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(choose.getString(R.string.prefix) + "setBreak.html?factoryName=白云山&activityId=&startTime=20260601000000"
                + "&endTime=20270531235959&pharmaceuticalFactoryId=F03&codeList=6901000000059,6901000000066", web.getStringExtra("url"));
    }

    @Test
    public void theActivityMessagesAreReadAndANewOneIsPosted() {
        ProductBreachActivity screen = openList(SignIn.Account.CLERK);
        BreachActivity home = openHome(screen, page(screen, 0), "阿莫西林冬季单品突破");
        assertTrue(waitUntil(() -> home.findViewById(R.id.iv_dot).getVisibility() == View.VISIBLE, 10000));

        click(home.findViewById(R.id.llyt_hdxx));
        ActionMsgActivity messages = next(home, ActionMsgActivity.class);
        ListView list = messages.findViewById(R.id.lv);
        assertTrue(waitUntil(() -> list.getAdapter() != null, 10000));
        // the description, then the messages latest first
        assertEquals(Arrays.asList("阿莫西林胶囊、维生素C片冲量，按盒计指标"), texts(messages.findViewById(R.id.tv_action_desc)));
        List<String> shown = listed(list);
        assertEquals(Arrays.asList("东门店本周已完成任务的六成，继续加油", "活动物料已到店，请按陈列要求摆放"),
                Arrays.asList(shown.get(1), shown.get(3)));

        // read now: back on the home, the dot is gone
        BreachActivity again = Robolectric.buildActivity(BreachActivity.class, home.getIntent()).setup().get();
        assertTrue(waitUntil(() -> again.findViewById(R.id.iv_dot).getVisibility() == View.GONE, 10000));

        click(messages.findViewById(R.id.btn_send));
        ActionSendMsgActivity send = next(messages, ActionSendMsgActivity.class);
        ((EditText) send.findViewById(R.id.text)).setText("西湖店陈列已完成");
        click(withText(send.getWindow().getDecorView(), "发布"));
        assertEquals("发布成功", dialogTexts().get(1));

        ActionMsgActivity reread = Robolectric.buildActivity(ActionMsgActivity.class, messages.getIntent()).setup().get();
        ListView newList = reread.findViewById(R.id.lv);
        assertTrue(waitUntil(() -> newList.getAdapter() != null, 10000));
        // below the description (the list's header)
        assertEquals("西湖店陈列已完成", texts(newList.getAdapter().getView(1, null, newList)).get(0));
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        SignIn.as(SignIn.Account.CLERK);
        Intent intent = new Intent(App.getContext(), ActionSendMsgActivity.class).putExtra("activityId", "I101");
        ActionSendMsgActivity send = Robolectric.buildActivity(ActionSendMsgActivity.class, intent).setup().get();
        click(withText(send.getWindow().getDecorView(), "发布"));
        assertEquals("消息不能为空", dialogTexts().get(1));
    }
}
