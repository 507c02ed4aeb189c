package com.brivalio.hdsec.home;

import static com.brivalio.hdsec.start.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.MenuItem;

import androidx.viewpager2.widget.ViewPager2;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.apply.NewsFlashActivity;
import com.brivalio.hdsec.apply.NewsFlashDetailActivity;
import com.brivalio.hdsec.breach.BreachMainActivity;
import com.brivalio.hdsec.chealth.ChealthActivity;
import com.brivalio.hdsec.checkOrder.CheckOrderActivity;
import com.brivalio.hdsec.inform.InformMainActivity;
import com.brivalio.hdsec.home.ModifyIndexActivity;
import com.brivalio.hdsec.index.AlterIndexActivity;
import com.brivalio.hdsec.index.BossIndexFragment;
import com.brivalio.hdsec.index.ReportIndexFragment;
import com.brivalio.hdsec.inform.InformCenterActivity;
import com.brivalio.hdsec.report.StoreManagerReportActivity;
import com.youth.banner.Banner;
import com.brivalio.hdsec.jetpack.activity.login.LoginActivity;
import com.brivalio.hdsec.jurisdiction.JurisdictionActivity;
import com.brivalio.hdsec.jetpack.activity.me.MeSettingActivity;
import com.brivalio.hdsec.jetpack.activity.web.WebActivity;
import com.brivalio.hdsec.orderAuditing.OrderAuditingActivity;
import com.brivalio.hdsec.prescription.PrescriptionRecordActivity;
import com.brivalio.hdsec.query.MdseQueryActivity;
import com.brivalio.hdsec.sign.StaffSignActivity;
import com.brivalio.hdsec.train.TrainDataActivity;
import com.brivalio.hdsec.train.TrainMfrsActivity;
import com.brivalio.hdsec.train.TrainDataDetailActivity;
import com.brivalio.hdsec.train.TrainYSMianActivity;
import com.brivalio.hdsec.unsalableChallenge.UCMainActivity;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.main.AppFragment;
import com.brivalio.main.ReportFragment;
import com.brivalio.hdsec.myResults.MyResultsActivity;
import com.brivalio.main.HomeActivity;
import com.brivalio.hdsec.contacts.ContactActivity;
import com.brivalio.hdsec.sign.SignActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.SignIn.Account;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Request;

/**
 * Home (HomeActivity) against the stand-in server: what it loads on start, its tabs, logging out from
 * the settings; its workbench (jetpack HomeFragment, page 0): the menu codes a user may use, the summary
 * cards' figures, a tap on each kind of code opening its screen, and the permission gate's answers
 * (granted, refused, server error).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {

    static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    private HomeActivity openHome() {
        return openHome(Account.MANAGER);
    }

    /** Home as the account's login leaves it, its workbench listed. */
    private HomeActivity openHome(Account account) {
        HomeActivity home = SignIn.as(account);
        assertTrue("the workbench lists its groups", waitUntil(() -> groups(home) != null && groups(home).getChildCount() > 0, 10000));
        return home;
    }

    private static RecyclerView groups(Activity home) {
        return home.findViewById(R.id.rv);
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> shown(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    /** Taps the menu code shown with this label. */
    private static void tap(Activity home, String label) {
        RecyclerView rv = groups(home);
        for (int g = 0; g < rv.getChildCount(); g++) {
            GridView grid = rv.getChildAt(g).findViewById(R.id.gv);
            for (int i = 0; i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                if (label.equals(((TextView) cell.findViewById(R.id.tv_label)).getText().toString())) {
                    cell.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no code shown as " + label);
    }

    private static Intent awaitStarted(Activity home, Class<?> screen) {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        }, 10000);
        assertNotNull(screen.getSimpleName() + " is opened", started[0]);
        return started[0];
    }

    private static String awaitDialogMessage() {
        String[] message = new String[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView content = d.findViewById(R.id.tv_content);
                if (d.isShowing() && content != null) {
                    message[0] = content.getText().toString();
                }
            }
            return message[0] != null;
        }, 10000);
        return message[0];
    }

    /** Each README account logs in through the screens and reaches Home with the codes its role holds. */
    @Test
    public void eachAccountReachesHomeWithItsCodes() {
        List<String> manager = shown(groups(SignIn.as(Account.MANAGER)));
        assertEquals("王店长", PrefStore.getInstance().get("key_username"));
        assertTrue(manager.toString(), manager.containsAll(Arrays.asList("云药库", "审方申请", "员工考勤", "企业通知")));
        List<String> clerk = shown(groups(SignIn.as(Account.CLERK)));
        assertEquals(Arrays.asList("最近使用", "门店业务", "审方申请", "审方中心", "单品突破", "商品速查", "移动勾单", "移动审单",
                "培训学习", "示例学堂", "执业药师", "企业内训"), clerk);
        List<String> admin = shown(groups(SignIn.as(Account.ADMIN)));
        assertEquals("张晓明", PrefStore.getInstance().get("key_username"));
        assertEquals(manager, admin);
        assertEquals(clerk, shown(groups(SignIn.as(Account.PHARMACIST))));
        assertEquals("吴芳", PrefStore.getInstance().get("key_username"));
    }

    /** The merchant's phone login (activated first) and the H2 company login reach Home in C0002 仁和连锁's H2 ERP. */
    @Test
    public void theMerchantAndTheH2CompanyLoginsReachHome() {
        SignIn.as(Account.MERCHANT);
        assertEquals("C0002", PrefStore.getInstance().get("key_customerid"));
        assertEquals("李店员", PrefStore.getInstance().get("key_username"));
        HomeActivity home = SignIn.as(Account.H2);
        assertEquals("H2", PrefStore.getInstance().get("isH2"));
        ((BottomNavigationView) home.findViewById(R.id.nav_loader)).setSelectedItemId(R.id.nav_mine);
        assertTrue("Me offers to change the company", waitUntil(() -> withText(home.getWindow().getDecorView(), "切换企业") != null
                && withText(home.getWindow().getDecorView(), "切换企业").isShown(), 10000));
    }

    @Test
    public void summaryCardsShowTheServersFigures() {
        HomeActivity home = openHome();
        GridView cards = home.findViewById(R.id.gv);

        assertTrue(waitUntil(() -> shown(cards).contains("9900"), 10000));
        assertEquals(Arrays.asList("销售上报", "9900", "区域上报", "9900", "员工业绩", "62", "店长上报", "",
                "效期品种", "3", "缺货预警", "0", "近期新品", "3"), shown(cards));
    }

    @Test
    public void directCodesOpenTheirScreensAndComeFirstAfterwards() {
        HomeActivity home = openHome();

        tap(home, "示例学堂");
        assertEquals(0, awaitStarted(home, TrainDataActivity.class).getIntExtra("type", -1));
        tap(home, "企业内训");
        assertEquals(1, awaitStarted(home, TrainYSMianActivity.class).getIntExtra("type", -1));

        tap(home, "员工考勤");
        awaitStarted(home, StaffSignActivity.class);
        tap(home, "会议签到");
        awaitStarted(home, com.brivalio.hdsec.sign.ReleaseMeetingMainActivity.class);
        tap(home, "企业通知");
        awaitStarted(home, InformMainActivity.class);
        tap(home, "云药库");
        Intent yyk = awaitStarted(home, ChealthActivity.class);
        assertTrue(yyk.getBooleanExtra("isYyk", false));
        ChealthActivity drugCloud = Robolectric.buildActivity(ChealthActivity.class, yyk).setup().get();
        assertTrue("the drug cloud's page is loaded", waitUntil(() -> {
            String url = shadowOf(webViewOf(drugCloud.getWindow().getDecorView())).getLastLoadedUrl();
            return url != null && url.endsWith("/hdsec/html/yyk/index.html?companyId=C0001");
        }, 10000));

        assertEquals(Arrays.asList("yyk", "qytz", "hyqd", "ygkq"), PrefStore.getInstance().getWorktableRecently());
    }

    @Test
    public void gatedCodesOpenTheirScreensWhenTheServerGrantsThem() {
        HomeActivity home = openHome();

        tap(home, "移动审单");
        awaitStarted(home, OrderAuditingActivity.class);
        tap(home, "单品突破");
        awaitStarted(home, BreachMainActivity.class);
        tap(home, "移动勾单");
        awaitStarted(home, CheckOrderActivity.class);
        tap(home, "审方申请");
        awaitStarted(home, PrescriptionRecordActivity.class);
        tap(home, "商品速查");
        awaitStarted(home, MdseQueryActivity.class);
        tap(home, "手机盘点");
        Intent stockTake = awaitStarted(home, WebActivity.class);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, stockTake).setup().get();
        String url = shadowOf(webViewOf(web.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://stock.example/react/#/take-stock?compid=01&roleId=3&loginVer=1&"));
    }

    @Test
    public void theClerksRoleHoldsTheOrderAuditItsWorkbenchShows() {
        HomeActivity home = openHome(Account.CLERK);

        tap(home, "移动审单");

        awaitStarted(home, OrderAuditingActivity.class);
    }

    @Test
    public void aMenuTheCompanyHasNotOpenedIsRefused() {
        HomeActivity home = openHome(Account.H2);

        tap(home, "单品突破");

        assertEquals("抱歉，您的账号没有开通此功能的权限，请联系企业管理员！", awaitDialogMessage());
    }

    private HomeActivity openHomeShell() {
        return SignIn.as(Account.MANAGER);
    }

    @Test
    public void loadsTheCompanysSettingsOnStartAndSwitchesTabs() throws Exception {
        HomeActivity home = openHomeShell();

        assertTrue(waitUntil(() -> "300000".equals(PrefStore.getInstance().get("key_app_time_out"))
                && App.getInstance().checkInRange == 300, 10000));
        Request sync = server.awaitRequest("v1/sync/store", 10000);
        assertNotNull("the store sync is sent", sync);
        assertEquals("01", sync.param("companyId"));

        BottomNavigationView nav = home.findViewById(R.id.nav_loader);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < nav.getMenu().size(); i++) {
            MenuItem item = nav.getMenu().getItem(i);
            if (item.isVisible()) {
                tabs.add(item.getTitle().toString());
            }
        }
        assertEquals(Arrays.asList("工作台", "存健康", "个人中心"), tabs);
        nav.setSelectedItemId(R.id.nav_health);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager2) home.findViewById(R.id.viewpager_fragment_container)).getCurrentItem());
        // the health tab opens the health store's page the server names for this company
        assertTrue(waitUntil(() -> {
            String url = shadowOf(webViewOf(home.getWindow().getDecorView())).getLastLoadedUrl();
            return url != null && url.contains("/hdsec/html/chealth/index.html?companyId=C0001&deviceId=");
        }, 10000));
    }

    @Test
    public void logoutFromTheSettingsTellsTheServerAndGoesBackToLogin() throws Exception {
        HomeActivity home = openHomeShell();
        MeSettingActivity settings = Robolectric.buildActivity(MeSettingActivity.class).setup().get();

        settings.findViewById(R.id.btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();

        Request logout = server.awaitRequest("mobileUser/appLogout", 10000);
        assertNotNull("the logout is sent", logout);
        assertEquals("010", logout.header("loginId"));
        assertTrue(waitUntil(home::isFinishing, 10000));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(com.brivalio.hdsec.login.LoginActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("", PrefStore.getInstance().get("key_userid"));
    }

    private static android.webkit.WebView webViewOf(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private MainActivity openPage(String page) {
        Intent intent = new Intent().putExtra("url", RuntimeEnvironment.getApplication().getString(R.string.url_company_info) + page);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void webContainerLoadsThePageAndItsInterfaceOpensTheScreensItNames() throws Exception {
        SignIn.as(Account.MANAGER);
        MainActivity web = openPage("myHdsec/helpFaq.html");
        String url = shadowOf(webViewOf(web.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url.endsWith("/hdsec/html/myHdsec/helpFaq.html"));
        assertTrue("the page calls the interface", fetch(url).contains("webview.viewOffice('help.pdf')"));

        web.viewOffice("help.pdf");
        assertEquals("help.pdf", awaitStarted(web, TrainDataDetailActivity.class).getStringExtra("content"));
        web.goPage(2, null);
        assertEquals(1, awaitStarted(web, TrainYSMianActivity.class).getIntExtra("type", -1));
    }

    @Test
    public void unsalableChallengeOpensTheStoreHubForARoleHoldingItsReport() {
        SignIn.as(Account.MANAGER);
        MainActivity web = openPage("login.html");

        web.goPage(3, null);

        assertFalse(awaitStarted(web, UCMainActivity.class).getBooleanExtra("isStore", true));
    }

    @Test
    public void unsalableChallengeIsRefusedWithTheServersMessage() throws Exception {
        SignIn.as(Account.CLERK);
        MainActivity web = openPage("login.html");

        web.goPage(3, null);

        String expected = server.data().file("home").getAsJsonObject("messages").get("noRole").getAsString();
        assertTrue(waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void newsFlashListsTheNewestArticlesAndOpensOne() {
        SignIn.as(Account.MANAGER);
        NewsFlashActivity news = Robolectric.buildActivity(NewsFlashActivity.class).setup().get();
        RecyclerView list = news.findViewById(R.id.rv);

        assertTrue(waitUntil(() -> list.getChildCount() > 0 && shown(list.getChildAt(0)).contains("库存效期管理提醒"), 10000));
        assertEquals(Arrays.asList("库存效期管理提醒", "2026-12-12"), shown(list.getChildAt(0)));
        assertEquals("N012", PrefStore.getInstance().get("key_new_flash_id"));

        list.getChildAt(0).performClick();
        Intent detail = awaitStarted(news, NewsFlashDetailActivity.class);
        assertEquals("http://app.example:8080/hdsec/html/news/N012.html", detail.getStringExtra("url"));
    }

    @Test
    public void permissionSettingsListTheReportsAndTheErpsPosts() {
        SignIn.as(Account.ADMIN);
        JurisdictionActivity screen = Robolectric.buildActivity(JurisdictionActivity.class).setup().get();
        ListView reports = screen.findViewById(R.id.listview);
        assertEquals(13, reports.getAdapter().getCount());
        assertEquals(Arrays.asList("设置小蜜管理员"), shown(reports.getChildAt(0)));

        ViewGroup container = screen.findViewById(R.id.fragment_container);
        assertTrue("the ERP's posts (c_dddw 248) fill the right side",
                waitUntil(() -> container.findViewById(R.id.listview) != null
                        && ((ListView) container.findViewById(R.id.listview)).getChildCount() > 0, 10000));
        ListView posts = container.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < posts.getAdapter().getCount(); i++) {
            rows.addAll(shown(posts.getAdapter().getView(i, null, posts)));
        }
        assertEquals(Arrays.asList("店长", "店员", "区域经理", "采购专员"), rows);
    }

    @Test
    public void permissionSettingsLeftBeforeTheirPostsCameShowThemOnReturn() {
        SignIn.as(Account.ADMIN);
        ActivityController<JurisdictionActivity> controller;
        // the ERP answers the posts only once the user has left the screen
        synchronized (server.sql()) {
            controller = Robolectric.buildActivity(JurisdictionActivity.class).setup();
            controller.pause().saveInstanceState(new Bundle()).stop();
        }
        // the answer came: its loading dialog closes
        assertTrue(waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        controller.restart().resume();
        ViewGroup container = controller.get().findViewById(R.id.fragment_container);
        assertTrue(waitUntil(() -> container.findViewById(R.id.listview) != null
                && ((ListView) container.findViewById(R.id.listview)).getChildCount() > 0, 10000));
    }

    private static List<String> entries(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv)).getText().toString());
        }
        return out;
    }

    @Test
    public void myFunctionsListTheEntriesAndATapAddsOneToTheIndex() {
        SignIn.as(Account.MANAGER);
        ModifyIndexActivity screen = Robolectric.buildActivity(ModifyIndexActivity.class).setup().get();
        RecyclerView activity = screen.findViewById(R.id.rv_activity);
        assertTrue(waitUntil(() -> activity.getAdapter() != null && activity.getChildCount() > 0, 10000));
        // C0001 has the single-item auth on: 单品突破 stays
        assertEquals(Arrays.asList("滞销品挑战", "单品突破"), entries(activity));

        RecyclerView report = screen.findViewById(R.id.rv_report);
        assertEquals("销售速报", entries(report).get(0));
        View first = report.getChildAt(0);
        first.performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_delete).getVisibility());
        assertEquals("xssb", LocalStorageUtils.getInstance().getIndexList().get(0)[0]);
        first.performClick();
        assertNull(LocalStorageUtils.getInstance().getIndexList());
    }

    @Test
    public void myFunctionsDropTheSingleItemEntryWhenTheCompanyHasItOff() {
        SignIn.as(Account.H2);
        ModifyIndexActivity screen = Robolectric.buildActivity(ModifyIndexActivity.class).setup().get();
        RecyclerView activity = screen.findViewById(R.id.rv_activity);
        assertTrue(waitUntil(() -> activity.getAdapter() != null && activity.getChildCount() > 0, 10000));
        assertEquals(Arrays.asList("滞销品挑战"), entries(activity));
    }

    @Test
    public void anAdministratorsWorkbenchShowsEveryCode() {
        HomeActivity home = openHome(Account.ADMIN);

        assertTrue(waitUntil(() -> shown(groups(home)).contains("外勤签到"), 10000));
        assertEquals(Arrays.asList("最近使用",
                        "门店业务", "云药库", "审方申请", "审方中心", "单品突破", "手机盘点", "商品速查", "移动勾单", "移动审单",
                        "培训学习", "示例学堂", "执业药师", "企业内训", "近期更新", "考试成绩", "历史错题",
                        "考勤办公", "员工考勤", "会议签到", "外勤签到", "企业通知"),
                shown(groups(home)));
    }

    /** The older apply page (main.AppFragment), shown in Home: sign, news, contacts by role, notices by report. */
    @Test
    public void applyPageOpensItsScreensAndRefusesNoticesWithoutTheirReport() {
        HomeActivity home = openHome(Account.CLERK);
        AppFragment page = new AppFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();

        root.findViewById(R.id.rlyt_sign).performClick();
        awaitStarted(home, SignActivity.class);
        root.findViewById(R.id.speedBroadRl).performClick();
        awaitStarted(home, NewsFlashActivity.class);
        root.findViewById(R.id.appTrainRl).performClick();
        awaitStarted(home, ContactActivity.class);
        root.findViewById(R.id.qytzRl).performClick();
        assertEquals("抱歉，您的账号没有开通此功能的权限，请联系企业管理员", awaitDialogMessage());
    }

    /** The older index's function manager, as its index opens it for a store manager (type 1). */
    @Test
    public void functionManagerOffersTheRolesEntriesAndAddsOnlyPermittedOnes() {
        SignIn.as(Account.MANAGER);
        AlterIndexActivity screen = Robolectric.buildActivity(AlterIndexActivity.class, new Intent().putExtra("type", 1)).setup().get();
        ListView reports = screen.findViewById(R.id.lv_one);
        assertTrue(waitUntil(() -> reports.getChildCount() >= 2, 10000));
        assertEquals(Arrays.asList("店长速报", "门店当日上报进度", "添加", "销售速报", "门店销售速报", "添加"),
                shown(reports).subList(0, 6));
        reports.getChildAt(1).findViewById(R.id.btn).performClick();
        assertEquals("xssb", PrefStore.getInstance().getIndexList(1, 0).get(0).code);
        assertTrue(waitUntil(() -> shown(reports).get(5).equals("取消添加"), 5000));

        SignIn.as(Account.CLERK);
        AlterIndexActivity clerks = Robolectric.buildActivity(AlterIndexActivity.class, new Intent().putExtra("type", 1)).setup().get();
        ListView offered = clerks.findViewById(R.id.lv_one);
        assertTrue(waitUntil(() -> offered.getChildCount() >= 2 && shown(offered).get(2).equals("无权限"), 10000));
        offered.getChildAt(0).findViewById(R.id.btn).performClick();
        assertEquals("抱歉，您的账号没有开通此功能的权限，\n请联系企业管理员", awaitDialogMessage());
    }

    /** Taps the entry shown with this label on a grid of the older report index. */
    private static void tapEntry(GridView grid, String label) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (label.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv)).getText().toString())) {
                grid.getChildAt(i).findViewById(R.id.iv).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry shown as " + label);
    }

    /** The older report index (ReportIndexFragment, IndexPresenter) shown in Home for a store manager. */
    @Test
    public void reportIndexShowsThePermittedEntriesTheNewsAndBannersAndOpensEachEntry() {
        HomeActivity home = openHome();
        ReportIndexFragment index = new ReportIndexFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, index).commitNow();
        View root = index.getView();
        GridView reports = root.findViewById(R.id.topGrid);
        GridView apps = root.findViewById(R.id.bottomGrid);

        assertTrue(waitUntil(() -> apps.getChildCount() == 15 && reports.getChildCount() == 5, 10000));
        assertEquals(Arrays.asList("店长速报", "销售速报", "销售速报门店详情", "门店综合排名", "个人业绩"), shown(reports));
        assertEquals(Arrays.asList("商品速查", "审方申请", "审方中心", "移动审单", "移动勾单", "单品突破", "滞销品挑战", "企业通知", "通讯录", "内部邮件",
                "示例学堂", "执业药师", "企业内训", "厂家培训", "日常签到"), shown(apps));
        assertTrue(waitUntil(() -> "库存效期管理提醒".equals(((TextView) root.findViewById(R.id.tv_content)).getText().toString()), 10000));
        assertTrue(waitUntil(() -> ((Banner) root.findViewById(R.id.banner)).getRealCount() == 2, 10000));

        tapEntry(reports, "销售速报");
        assertEquals(1, awaitStarted(home, StoreManagerReportActivity.class).getIntExtra("type", -1));
        tapEntry(apps, "商品速查");
        awaitStarted(home, MdseQueryActivity.class);
        tapEntry(apps, "审方申请");
        awaitStarted(home, PrescriptionRecordActivity.class);
        tapEntry(apps, "企业通知");
        awaitStarted(home, InformCenterActivity.class);
        root.findViewById(R.id.index_rl_alter1).performClick();
        assertEquals(1, awaitStarted(home, AlterIndexActivity.class).getIntExtra("type", -1));
    }

    /** The other version of the older index (BossIndexFragment) shown in Home: the same permitted entries, each opening its screen. */
    @Test
    public void bossIndexShowsThePermittedEntriesAndOpensThem() {
        HomeActivity home = openHome();
        BossIndexFragment index = new BossIndexFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, index).commitNow();
        GridView reports = index.getView().findViewById(R.id.topGrid);
        GridView apps = index.getView().findViewById(R.id.bottomGrid);
        assertTrue(waitUntil(() -> apps.getChildCount() == 15 && reports.getChildCount() == 5, 10000));
        assertEquals(Arrays.asList("店长速报", "销售速报", "销售速报门店详情", "门店综合排名", "个人业绩"), shown(reports));
        assertEquals(Arrays.asList("商品速查", "审方申请", "审方中心", "移动审单", "移动勾单", "单品突破", "滞销品挑战", "企业通知", "通讯录", "内部邮件",
                "示例学堂", "执业药师", "企业内训", "厂家培训", "日常签到"), shown(apps));

        tapEntry(reports, "销售速报");
        assertEquals(1, awaitStarted(home, StoreManagerReportActivity.class).getIntExtra("type", -1));
        tapEntry(apps, "企业通知");
        awaitStarted(home, InformCenterActivity.class);
    }

    /** The index's entries that open their screen directly, or after the company's check-off switch. */
    @Test
    public void reportIndexOpensTrainingSignAndCheckOffEntries() {
        HomeActivity home = openHome();
        ReportIndexFragment index = new ReportIndexFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, index).commitNow();
        GridView apps = index.getView().findViewById(R.id.bottomGrid);
        assertTrue(waitUntil(() -> apps.getChildCount() == 15, 10000));

        tapEntry(apps, "示例学堂");
        assertEquals(0, awaitStarted(home, TrainDataActivity.class).getIntExtra("type", -1));
        tapEntry(apps, "企业内训");
        assertEquals(1, awaitStarted(home, TrainYSMianActivity.class).getIntExtra("type", -1));
        tapEntry(apps, "厂家培训");
        awaitStarted(home, TrainMfrsActivity.class);
        tapEntry(apps, "日常签到");
        awaitStarted(home, SignActivity.class);
        tapEntry(apps, "移动勾单");
        awaitStarted(home, CheckOrderActivity.class);
    }

    /** The oldest index (main.ReportFragment) shown in Home: the functions of index_list, each opening its screen. */
    @Test
    public void oldestIndexListsTheFunctionsAndOpensThem() {
        HomeActivity home = openHome();
        ReportFragment page = new ReportFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        RecyclerView functions = root.findViewById(R.id.rv);
        assertTrue(waitUntil(() -> functions.getChildCount() >= 8, 10000));
        assertEquals(Arrays.asList("销售速报", "销售速报门店详情", "区域速报", "区域速报门店详情", "门店综合排名", "店长速报", "个人业绩", "滞销品挑战"),
                entries(functions).subList(0, 8));

        functions.getChildAt(entries(functions).indexOf("个人业绩")).performClick();
        awaitStarted(home, MyResultsActivity.class);
        root.findViewById(R.id.btn_index_add).performClick();
        awaitStarted(home, ModifyIndexActivity.class);
    }

    /** A report of the index that the role holds (the clerk's group: report 8) opens. */
    @Test
    public void reportIndexOpensAReportTheRoleHolds() {
        HomeActivity home = openHome(Account.CLERK);
        ReportIndexFragment index = new ReportIndexFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, index).commitNow();
        GridView reports = index.getView().findViewById(R.id.topGrid);
        assertTrue(waitUntil(() -> reports.getChildCount() > 0, 10000));

        tapEntry(reports, "销售速报");
        awaitStarted(home, com.brivalio.hdsec.report.StoreManagerReportActivity.class);
        assertTrue(shown(reports).contains("销售速报"));
        assertTrue(PrefStore.getInstance().hasPermission("xssb"));
    }

    @Test
    public void meTabOpensTheFeedbackPageInTheWebContainer() {
        HomeActivity home = openHome();
        ((BottomNavigationView) home.findViewById(R.id.nav_loader)).setSelectedItemId(R.id.nav_mine);
        assertTrue(waitUntil(() -> withText(home.getWindow().getDecorView(), "意见反馈") != null, 10000));

        View entry = withText(home.getWindow().getDecorView(), "意见反馈");
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();

        Intent page = awaitStarted(home, MainActivity.class);
        assertEquals("意见反馈", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/hdsec/html/myHdsec/feedback.html"));
    }

    @Test
    public void aMerchantsHomeConnectsToTheIm() {
        HomeActivity home = SignIn.as(Account.MERCHANT);

        assertTrue("the IM connection is accepted", waitUntil(() -> home.nettyClient != null && home.nettyClient.getConnectStatus(), 10000));
    }

    @Test
    public void aMerchantsHomeBackFromAnotherAppClosesItsFirstImConnection() {
        HomeActivity home = SignIn.as(Account.MERCHANT);
        assertTrue("the IM connection is accepted", waitUntil(() -> home.nettyClient != null && home.nettyClient.getConnectStatus(), 10000));
        com.littlegreens.netty.client.NettyTcpClient first = home.nettyClient;

        com.brivalio.hdsec.start.Screens.backFromAnotherApp(home, () -> { });
        assertTrue("Home connects again", waitUntil(() -> home.nettyClient != first && home.nettyClient.getConnectStatus(), 10000));
        assertFalse("the first connection is closed", first.getConnectStatus());
    }
}
