/*
 * Tests four screens opened as the admin account: the collection list, the role settings, account
 * unbinding and the back-office code. Each test opens its screen, polls with Screens.waitUntil
 * until the server's data has arrived, then checks the visible texts against fixed values or
 * against the server's stored JSON file me, which the screens' actions change. The toast checks
 * reset ShadowToast before each submit so that awaitToast reads that submit's message and not the
 * one before.
 */
package com.brivalio.hdsec.me;

import static org.junit.Assert.assertEquals;
import static com.brivalio.hdsec.start.Screens.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** My collection (CollectActivity, from the Me tab) and the role settings (RoleSettingActivity). */
@RunWith(RobolectricTestRunner.class)
public class CollectAndRolesTest extends ServerTest {

    @Test
    @Config(qualifiers = "h1024dp")
    public void myCollectionListsMyItemsFiltersByTabAndDeletesTheSelected() throws Exception {
        android.app.Activity screen = MeTab.open(SignIn.as(SignIn.Account.ADMIN), "我的收藏");
        RecyclerView rv = screen.findViewById(R.id.rv);
        assertTrue(Screens.waitUntil(() -> texts(rv).contains("维生素的选择"), 10000));
        assertTrue(texts(rv).containsAll(List.of("感冒药的联合用药", "门店陈列规范")));
        // An item stored for another user must not appear, so the list is filtered to the
        // signed-in account.
        assertFalse("another user's item", texts(rv).contains("收银操作"));

        // one_tab narrows the list; the switch counts as done when one item has gone and another
        // is still shown.
        Screens.click(screen.findViewById(R.id.one_tab));
        assertTrue(Screens.waitUntil(() -> !texts(rv).contains("维生素的选择") && texts(rv).contains("门店陈列规范"), 10000));

        // The title menu enters selection mode, so clicking the first row selects it instead of
        // opening it.
        Screens.click(screen.findViewById(R.id.title_menu_tv));
        Screens.click(rv.getChildAt(0));
        String removed = ((android.widget.TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
        Screens.click(screen.findViewById(R.id.delete_selected_button));
        // The list must still hold other items, so an emptied list does not pass as a deletion.
        assertTrue(Screens.waitUntil(() -> !texts(rv).contains(removed) && texts(rv).size() > 0, 10000));
        boolean stored = false;
        // The deletion must also reach the stored collects; with |= the flag stays set once any
        // entry still has the removed name.
        for (JsonElement e : server.data().file("me").getAsJsonArray("collects")) {
            stored |= e.getAsJsonObject().get("name").getAsString().equals(removed);
        }
        assertFalse(stored);
    }

    @Test
    public void roleSettingsListTheReportRolesAndTheErpAdministrators() {
        android.app.Activity screen = MeTab.open(SignIn.as(SignIn.Account.ADMIN), "权限设置");
        ExpandableListView roles = screen.findViewById(R.id.elv);
        ExpandableListView admins = screen.findViewById(R.id.elv2);

        assertTrue(Screens.waitUntil(() -> texts(roles).containsAll(List.of("设置小蜜管理员", "销售报表", "库存报表")), 10000));
        assertTrue(texts(admins).toString(), Screens.waitUntil(() -> texts(admins).containsAll(List.of("1001 张晓明", "1002 张三")), 10000));

        // a report's role lists the staff by post; each person's switches say what they do
        roles.performItemClick(roles.getChildAt(1), 1, 0);
        // Group 1 must be expanded, and the looper idles a second so its children lay out before
        // the click at flat position 2.
        assertTrue(Screens.waitUntil(() -> roles.isGroupExpanded(1), 10000));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        roles.performItemClick(roles.getChildAt(2), 2, 0);
        // Waits until the admin list has at least one group with children and drawn rows before
        // its first group is clicked.
        assertTrue(Screens.waitUntil(() -> admins.getExpandableListAdapter().getGroupCount() > 0 && admins.getChildCount() > 0
                && admins.getExpandableListAdapter().getChildrenCount(0) > 0, 10000));
        admins.performItemClick(admins.getChildAt(0), 0, 0);
        // Child view 1 is the first row under group 0; it exists once the expansion has laid out
        // and the row holds the switches.
        assertTrue(Screens.waitUntil(() -> admins.getChildCount() > 1 && admins.getChildAt(1).findViewById(R.id.tv_enable) != null, 10000));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(texts(admins.getChildAt(1)).toString(), texts(admins.getChildAt(1)).containsAll(List.of("启用", "默认", "禁用")));
        // Each switch must also be on screen, not merely present in the row.
        for (int control : new int[] {R.id.tv_enable, R.id.tv_default, R.id.tv_disable}) {
            assertTrue(Screens.onScreen(admins.getChildAt(1).findViewById(control)));
        }
    }

    @Test
    public void unbindingAnEmployeeReleasesTheBoundPhone() throws Exception {
        android.app.Activity screen = MeTab.open(SignIn.as(SignIn.Account.ADMIN), "账号解绑");
        // Submitting with both fields empty is refused with a toast.
        Screens.click(screen.findViewById(R.id.btn_submit));
        assertEquals("员工手机号码和账号必须至少填写一项", Screens.awaitToast(5000));

        ((android.widget.EditText) screen.findViewById(R.id.et_phone)).setText("13800009999");
        // Clearing the toasts makes awaitToast report this submit's toast and not the previous
        // one.
        org.robolectric.shadows.ShadowToast.reset();
        Screens.click(screen.findViewById(R.id.btn_submit));
        // A phone number with no matching user gives the failure toast.
        assertEquals("解绑失败，未查询到相关用户信息，请确认信息无误!", Screens.awaitToast(10000));

        ((android.widget.EditText) screen.findViewById(R.id.et_phone)).setText("13600136000");
        org.robolectric.shadows.ShadowToast.reset();
        Screens.click(screen.findViewById(R.id.btn_submit));
        assertEquals("解绑成功", Screens.awaitToast(10000));
        // Success empties the bound user's mobileNo in the server's stored data.
        assertEquals("", server.data().file("me").getAsJsonObject("users").getAsJsonObject("1002").get("mobileNo").getAsString());
    }

    @Test
    public void theBackOfficeCodeIsTheOneTheServerIssuedAndRefreshes() throws Exception {
        SignIn.as(SignIn.Account.ADMIN);
        MeQyhtActivity screen = Robolectric.buildActivity(MeQyhtActivity.class).setup().get();
        JsonObject codes = server.data().file("me").getAsJsonObject("loginCodes");
        android.widget.TextView code = screen.findViewById(R.id.tv_code);
        // The code is compared only after the server has stored a code for user 1001.
        assertTrue(Screens.waitUntil(() -> codes.has("1001") && code.getText().toString().equals(codes.get("1001").getAsString()), 10000));

        String first = code.getText().toString();
        // Refresh must show a different code that again equals the stored one, so the server
        // issued a new code rather than the screen keeping the old one.
        Screens.click(screen.findViewById(R.id.btn_refresh));
        assertTrue(Screens.waitUntil(() -> !code.getText().toString().equals(first)
                && code.getText().toString().equals(codes.get("1001").getAsString()), 10000));
    }
}
