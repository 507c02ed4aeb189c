package com.brivalio.hdsec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.breach.BreachMainActivity;
import com.brivalio.hdsec.checkOrder.CheckOrderActivity;
import com.brivalio.hdsec.orderAuditing.OrderAuditingActivity;
import com.brivalio.hdsec.train.TrainDataActivity;
import com.brivalio.hdsec.train.TrainYSMianActivity;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.main.HomeActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * The workbench (jetpack HomeFragment, page 0 of Home) against the stand-in server: the menu codes a
 * user may use, the summary cards' figures, a tap on each kind of code opening its screen, and the
 * permission gate's answers (granted, refused, server error).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The stored login of a store manager (level 2, role 3) of company C0001, as the phone login leaves it. */
    @Before
    public void loggedIn() {
        PrefStore store = PrefStore.getInstance();
        store.clearAll();
        store.putValue("key_login_ver", "2");
        store.putValue("key_customerid", "C0001");
        store.putValue("key_companycode", "C0001");
        store.putValue("key_userid", "1003");
        store.putValue("key_usergroupid", "3");
        store.putValue("key_busno", "1001");
        store.putValue("key_busname", "中心店");
        store.setUserLevel("2");
        store.setUserPermissions(Arrays.asList("spsc,1", "cfpz,1", "xssb,1", "ygyj,1", "qhyj,1", "qytz,0"));
        App.getInstance().authToken = "session";
    }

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
        Intent intent = new Intent().putExtra("from", "login");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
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

    @Test
    public void showsExactlyTheCodesTheUserMayUse() {
        HomeActivity home = openHome();

        assertEquals(Arrays.asList("最近使用",
                        "门店业务", "审方申请", "单品突破", "商品速查", "移动勾单", "移动审单",
                        "培训学习", "示例学堂", "执业药师", "企业内训"),
                shown(groups(home)));
    }

    @Test
    public void summaryCardsShowTheServersFigures() {
        HomeActivity home = openHome();
        GridView cards = home.findViewById(R.id.gv);

        assertTrue(waitUntil(() -> shown(cards).contains("12.94万"), 10000));
        assertEquals(Arrays.asList("销售上报", "12.94万", "员工业绩", "5.68万", "缺货预警", "2"), shown(cards));
    }

    @Test
    public void trainingCodesOpenTheirScreensAndComeFirstAfterwards() {
        HomeActivity home = openHome();

        tap(home, "示例学堂");
        assertEquals(0, awaitStarted(home, TrainDataActivity.class).getIntExtra("type", -1));
        tap(home, "企业内训");
        assertEquals(1, awaitStarted(home, TrainYSMianActivity.class).getIntExtra("type", -1));

        assertEquals(Arrays.asList("qynx", "hdxt"), PrefStore.getInstance().getWorktableRecently());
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
    }

    @Test
    public void aRoleWithoutTheCodeIsRefusedAndLosesIt() {
        PrefStore.getInstance().putValue("key_usergroupid", "4");
        HomeActivity home = openHome();

        tap(home, "审方申请");

        assertEquals("抱歉，您的账号没有开通此功能的权限，请联系企业管理员", awaitDialogMessage());
        assertFalse(PrefStore.getInstance().hasPermission("cfpz"));
    }

    @Test
    public void aMenuTheCompanyHasNotOpenedIsRefused() {
        PrefStore.getInstance().putValue("key_customerid", "C0002");
        HomeActivity home = openHome();

        tap(home, "单品突破");

        assertEquals("抱歉，您的账号没有开通此功能的权限，请联系企业管理员！", awaitDialogMessage());
    }

    @Test
    public void aServerErrorShowsTheServersMessage() throws Exception {
        PrefStore.getInstance().putValue("key_customerid", "C0404");
        HomeActivity home = openHome();

        tap(home, "单品突破");

        String expected = server.data().file("home").getAsJsonObject("messages").get("noCompany").getAsString();
        assertEquals(expected, awaitDialogMessage());
    }
}
