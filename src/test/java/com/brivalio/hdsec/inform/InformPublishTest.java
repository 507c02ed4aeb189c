package com.brivalio.hdsec.inform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.contacts.PartTest;
import com.brivalio.hdsec.contacts.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Enterprise notices: the administrator publishes one from the workbench's 企业通知 (qytz) to picked staff, who then
 * find it in their notice centre (as a push opens it); the publisher's history; a clerk, not granted report 227,
 * is refused publishing.
 */
@RunWith(RobolectricTestRunner.class)
public class InformPublishTest extends PartTest {

    private static List<String> texts(ListView list) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(String.join(" ", Ui.texts(list.getChildAt(i))));
        }
        return out;
    }

    /** The publishing screen as the administrator's workbench opens it, once the role check lets the user edit. */
    private static InformMainActivity publishing() {
        InformMainActivity screen = (InformMainActivity) SignIn.openCode(SignIn.as(SignIn.Account.ADMIN), "qytz");
        assertTrue("the administrator may publish", Ui.waitUntil(() -> screen.mayPublish, 10000));
        return screen;
    }

    /** The notice centre as a push of a new notice opens it. */
    private static InformCenterActivity centre() {
        InformCenterActivity centre = Robolectric.buildActivity(InformCenterActivity.class).setup().get();
        ListView list = centre.findViewById(R.id.listview);
        assertTrue(Ui.waitUntil(() -> list.getAdapter().getCount() > 0, 10000));
        return centre;
    }

    @Test
    public void publishedNoticeReachesThePublishersHistoryAndItsRecipientsCentre() throws Exception {
        InformMainActivity screen = publishing();
        ((EditText) screen.findViewById(R.id.et_title)).setText("年终总结会");
        ((EditText) screen.findViewById(R.id.et_content)).setText("周五下午三点总部开会。");
        Ui.click(screen.findViewById(R.id.ll_choose_group));
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(InformSelectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, 102, new Intent().putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("1002", "1003"))));
        assertEquals("李四 张三", ((TextView) screen.findViewById(R.id.tv_selected_group)).getText().toString().trim());

        Ui.click(screen.findViewById(R.id.tv_save_draft));

        assertTrue("the publish succeeds", Ui.waitUntil(() -> screen.exitState == 2, 10000));
        assertEquals(Arrays.asList("1001", "2", "1000", "0"), server.sql().query(
                "select createrid, type, templatetype, status from message_notice where headline = '年终总结会'").get(0));

        // the publisher's history, from the success dialog, shows it as published
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        InformHistoryActivity history = Ui.next(screen, InformHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.rv);
        assertTrue(Ui.waitUntil(() -> rows.getAdapter().getItemCount() > 0, 10000));
        assertTrue(Ui.rows(rows).get(0).startsWith("年终总结会 默认1-已发布"));

        // a recipient's notice centre lists it, the newest first
        SignIn.as(SignIn.Account.CLERK);
        ListView list = centre().findViewById(R.id.listview);
        assertEquals("默认 年终总结会 " + server.sql().query(
                "select formatdatetime(createtime, 'yyyy-MM-dd HH:mm:ss') from message_notice where headline = '年终总结会'").get(0).get(0),
                texts(list).get(0));

        // opening it shows it and marks it read
        Ui.click(list.getChildAt(0).findViewById(R.id.llyt_content));
        assertTrue(Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("周五下午三点总部开会。"));
        assertTrue(Ui.waitUntil(() -> {
            try {
                return "1".equals(server.sql().query("select hasread from message_notice_user where userid = '1002'"
                        + " and messageid = (select id from message_notice where headline = '年终总结会')").get(0).get(0));
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void aClerkNotGrantedTheNoticeReportIsRefusedPublishing() {
        SignIn.as(SignIn.Account.CLERK);
        InformCenterActivity centre = centre();

        Ui.click(centre.findViewById(R.id.title_menu_tv));

        assertTrue(Ui.waitUntil(() -> "暂无此功能权限，请联系管理员！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(Ui.started(centre));
    }

    @Test
    public void erpCentreListsOnlyTheBackOfficeNotices() throws Exception {
        SignIn.as(SignIn.Account.MANAGER);
        InformCenterErpActivity centre = Robolectric.buildActivity(InformCenterErpActivity.class).setup().get();
        ListView list = centre.findViewById(R.id.listview);
        assertTrue(Ui.waitUntil(() -> list.getAdapter().getCount() > 0, 10000));
        List<String> expected = new ArrayList<>();
        for (List<String> row : server.sql().query("select n.headline from message_notice n join message_notice_user u on u.messageid = n.id"
                + " where u.userid = '010' and n.frombackstage = '1'")) {
            expected.add("默认 " + row.get(0));
        }
        List<String> shown = texts(list);
        assertEquals(expected.size(), shown.size());
        for (int i = 0; i < shown.size(); i++) {
            assertTrue(shown.get(i).startsWith(expected.get(i)));
        }
        assertFalse(shown.toString().contains("年终总结会"));
    }

    @Test
    public void smsReminderGoesToTheRecipientsWithAPhone() throws Exception {
        SignIn.as(SignIn.Account.ADMIN);
        Intent open = new Intent().putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("1002", "1006")))
                .putExtra("messageId", "1").putExtra("messageContent", "请阅读盘点通知");
        InformSendMsgActivity screen = Robolectric.buildActivity(InformSendMsgActivity.class, open).setup().get();
        assertEquals("请阅读盘点通知", ((EditText) screen.findViewById(R.id.et_content)).getText().toString());

        Ui.click(screen.findViewById(R.id.btn_submit));

        assertTrue(Ui.waitUntil(screen::isFinishing, 10000));
        // 孙八 (1006) has no phone
        assertEquals(Arrays.asList(Arrays.asList("1002", "13600136000", "请阅读盘点通知")),
                server.sql().query("select userid, userphone, note from message_note where messageid = '1'"));
    }

    @Test
    public void recipientPickerChecksEveryoneAndReturnsTheIdsLeftChosen() throws Exception {
        InformMainActivity screen = publishing();
        Ui.click(screen.findViewById(R.id.ll_choose_group));
        InformSelectActivity picker = Ui.next(screen, InformSelectActivity.class);
        TextView submit = picker.findViewById(R.id.btn_submit);
        androidx.viewpager.widget.ViewPager pages = picker.findViewById(R.id.vp);
        assertTrue("the staff are synced and listed", Ui.waitUntil(() -> pages.getAdapter() != null && pages.getChildCount() > 0
                && ((RecyclerView) pages.getChildAt(0).findViewById(R.id.contacts_list)).getAdapter().getItemCount() > 0, 15000));

        Ui.click(picker.findViewById(R.id.check_all));
        List<String> everyone = new ArrayList<>();
        for (List<String> row : server.sql().query("select userid from c_user where status = 1 order by userid")) {
            everyone.add(row.get(0));
        }
        assertEquals("确定（" + everyone.size() + "）", submit.getText().toString());

        // the chosen people's list: one swiped away is no longer chosen
        Ui.click(picker.findViewById(R.id.see_all));
        Intent seeAll = shadowOf(picker).getNextStartedActivity();
        InformAllSelectActivity chosen = Robolectric.buildActivity(InformAllSelectActivity.class, seeAll).setup().get();
        RecyclerView chosenRows = chosen.findViewById(R.id.rv);
        assertEquals(everyone.size(), chosenRows.getAdapter().getItemCount());
        ((com.brivalio.hdsec.inform.adapter.SwipeUserAdapter) chosenRows.getAdapter()).onSwipe(0, -1);
        chosen.finish();
        shadowOf(picker).receiveResult(seeAll, shadowOf(chosen).getResultCode(), null);
        assertEquals("确定（" + (everyone.size() - 1) + "）", submit.getText().toString());

        Ui.click(submit);
        assertEquals(102, shadowOf(picker).getResultCode());
        List<String> ids = new ArrayList<>(shadowOf(picker).getResultIntent().getStringArrayListExtra("ids"));
        java.util.Collections.sort(ids);
        assertEquals(everyone.size() - 1, ids.size());
        assertTrue(everyone.containsAll(ids));
    }

    @Test
    public void aTapOnAChosenPersonOpensTheirDetails() throws Exception {
        InformMainActivity screen = publishing();
        Ui.click(screen.findViewById(R.id.ll_choose_group));
        InformSelectActivity picker = Ui.next(screen, InformSelectActivity.class);
        androidx.viewpager.widget.ViewPager pages = picker.findViewById(R.id.vp);
        assertTrue(Ui.waitUntil(() -> pages.getAdapter() != null && pages.getChildCount() > 0
                && ((RecyclerView) pages.getChildAt(0).findViewById(R.id.contacts_list)).getAdapter().getItemCount() > 0, 15000));
        Ui.click(picker.findViewById(R.id.check_all));
        Ui.click(picker.findViewById(R.id.see_all));
        InformAllSelectActivity chosen = Ui.next(picker, InformAllSelectActivity.class);

        Ui.tap(chosen.findViewById(R.id.rv), 0);
        Intent detail = Ui.started(chosen);
        assertEquals(com.brivalio.hdsec.contacts.ContactUserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(picker.getSelectedIds().contains(detail.getStringExtra("userId")));
    }

    @Test
    public void historyShowsWhoReadANoticeAndDeletesADraft() throws Exception {
        InformMainActivity screen = publishing();
        Ui.click(screen.findViewById(R.id.title_menu_tv));
        InformHistoryActivity history = Ui.next(screen, InformHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.rv);
        assertTrue(Ui.waitUntil(() -> rows.getAdapter().getItemCount() > 0, 10000));
        List<String> shown = Ui.rows(rows);
        int meeting = indexStartingWith(shown, "门店例会");
        int draft = indexStartingWith(shown, "草稿通知");
        assertTrue(shown.get(draft).startsWith("草稿通知 默认1-草稿"));

        Ui.click(rows.getChildAt(meeting).findViewById(R.id.btn_feedback));
        assertTrue(Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已读：张三\n未读：李四"), 10000));

        Ui.click(rows.getChildAt(draft).findViewById(R.id.btn_delete));
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertTrue(Ui.waitUntil(() -> indexStartingWith(Ui.rows(rows), "草稿通知") < 0 && rows.getAdapter().getItemCount() > 0, 10000));
        assertTrue(server.sql().query("select 1 from message_notice where headline = '草稿通知'").isEmpty());
    }

    private static int indexStartingWith(List<String> rows, String prefix) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }
}
