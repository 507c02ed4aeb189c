/*
 * Robolectric tests that drive the message centre screens and then check what the lists show
 * against what the server's SQL tables and its "chat" JSON file record. Each test signs in as an
 * account, opens a screen through a pushed notification code or by building it directly, waits for
 * the RecyclerView rows to bind, acts on a row, and polls the server until the change lands.
 * Server-side readers (notice, marked, biz, unreadNotices) and screen-side readers (rows, titles,
 * text, record) are kept apart, and openNext turns the last started intent into a set-up activity.
 * Every wait is a timed poll, so asserting on its boolean is what fails a test when data never
 * arrives.
 */
package com.brivalio.hdsec.chat;

import static org.junit.Assert.assertEquals;
import static com.brivalio.hdsec.start.Screens.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.messageCenter.MessageCenterActity;
import com.brivalio.hdsec.messageCenter.MessageCenterDetailActivity;
import com.brivalio.hdsec.messageCenter.MessageCenterListActivity;
import com.brivalio.hdsec.messageCenter.MessageCenterPlatformActivity;
import com.brivalio.hdsec.start.Screens;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

/**
 * The message centre against the stand-in server (data/chat.json): the hub's rows and unread counts,
 * "all read", a typed message list (a read message stays read, a deleted one leaves), the company
 * notices and one notice's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest extends ServerTest {

    /** The hub, opened as the notification of a pushed prescription (code 200002) opens it, for a user who logs in. */
    private static MessageCenterActity openHub(SignIn.Account account) {
        // Sign-in must come first, so that the hub opened from the push loads this account's
        // messages.
        SignIn.as(account);
        return PushTest.openPushed("200002");
    }

    /**
     * Fetched anew on each call rather than kept in a field, so polling through biz reads the file
     * as the server returns it at that moment.
     */
    private static JsonObject data() {
        try {
            return server.data().file("chat");
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The notice's content as the server stores it. */
    private static String notice(String id) throws Exception {
        // The id is parsed so that it binds as an integer parameter; the first column of the first
        // row is the content, and an id with no notice fails at get(0).
        return server.sql().query("select content from message_notice where id = ?", Integer.parseInt(id)).get(0).get(0);
    }

    /** Whether the user's row of the notice has the column (hasread, deleted) set. */
    private static boolean marked(String id, String userId, String column) {
        try {
            // The column name is spliced into the SQL text because placeholders bind only values,
            // so callers pass just hasread or deleted; the flag is compared as the string '1', and
            // any matching row makes the result true.
            return !server.sql().query("select 1 from message_notice_user where messageid = ? and userid = ? and " + column + " = '1'",
                    Integer.parseInt(id), userId).isEmpty();
        } catch (java.sql.SQLException e) {
            // Wrapped unchecked because this runs inside waitUntil lambdas (the read and delete
            // checks on notices).
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject biz(int fid) {
        // Linear search of bizMessages by fid; a missing fid throws AssertionError carrying the
        // fid, so the test fails there instead of on a null.
        for (JsonElement e : data().getAsJsonArray("bizMessages")) {
            if (e.getAsJsonObject().get("fid").getAsInt() == fid) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(fid);
    }

    /** The user's unread company notices (the app's, published), counted from the server's data. */
    private static int unreadNotices(String userId) throws Exception {
        // Counts the user's rows that are unread and not deleted, joined to notices with status
        // '0' and frombackstage '0'; this is the figure the hub's notice badge is compared with.
        return Integer.parseInt(server.sql().query("select count(*) from message_notice n join message_notice_user u on u.messageid = n.id "
                + "where u.userid = ? and u.hasread = '0' and u.deleted = '0' and n.status = '0' and n.frombackstage = '0'", userId).get(0).get(0));
    }

    private static RecyclerView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static boolean rows(RecyclerView rv, int n) {
        // True only once the child count equals n exactly within 10 seconds; children are laid-out
        // row views, so only rows on screen count.
        return Screens.waitUntil(() -> rv.getChildCount() == n, 10000);
    }

    private static Activity openNext(Activity from) {
        // getNextStartedActivity consumes the intent, so each started screen can be opened only
        // once this way.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen is opened", next);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Building with the same intent passes its extras to the new screen, and setup runs it
            // through create, start and resume so its lists load.
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Confirms the open HdsecDialog (long-press delete). */
    static void confirm() {
        // Takes the most recent dialog shown, so it must be called right after the long press that
        // asks for confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a confirmation is asked", dialog);
        Screens.click(dialog.findViewById(R.id.ok));
    }

    @Test
    public void hubShowsEachMessageTypeAndTheLatestNoticeWithItsUnreadCount() throws Exception {
        // Counted before the hub opens, so it reflects the state the hub loads.
        int unread = unreadNotices("010");
        MessageCenterActity hub = openHub(SignIn.Account.MANAGER);

        RecyclerView notices = list(hub, R.id.rv);
        RecyclerView messages = list(hub, R.id.rv2);
        assertTrue(rows(notices, 1));
        assertTrue(rows(messages, 4));
        // the types of user 10's messages in msgCode order, and the newest notice's text
        assertEquals(List.of("审单提醒", "审方提醒", "处方申请", "考试"), titles(messages));
        assertTrue(texts(notices).contains(notice("9001")));
        // Entry 0 of the badge map is the notices row's badge.
        assertEquals(unread, hub.adapter.getBadgeMap().get(0).getBadgeNumber());
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Reads each row's tv_content in view order, which is the on-screen order.
            out.add(text(rv.getChildAt(i), R.id.tv_content));
        }
        return out;
    }

    /** The text a row's view shows, "" when hidden. */
    private static String text(View row, int id) {
        List<String> out = texts(row.findViewById(id));
        // An empty list from texts means the view is hidden, reported as "".
        return out.isEmpty() ? "" : out.get(0);
    }

    @Test
    public void allReadClearsTheNoticeCountOnTheServerAndOnScreen() throws Exception {
        MessageCenterActity hub = openHub(SignIn.Account.PHARMACIST);
        RecyclerView notices = list(hub, R.id.rv);
        assertTrue(rows(notices, 1));
        // Precondition: the pharmacist starts with unread notices, otherwise the clear below would
        // prove nothing.
        assertTrue(unreadNotices("1008") > 0);
        assertEquals(unreadNotices("1008"), hub.adapter.getBadgeMap().get(0).getBadgeNumber());

        Screens.click(hub.findViewById(R.id.llyt_clean));

        assertTrue(Screens.waitUntil(() -> hub.adapter.getBadgeMap().get(0).getBadgeNumber() == 0, 10000));
        assertEquals(0, unreadNotices("1008"));
        // "All read" also sets hasRead on business message 551 in the chat file, not only the SQL
        // notice rows.
        assertEquals(1, biz(551).get("hasRead").getAsInt());
    }

    @Test
    public void typedListShowsTheRecordsAndAReadOneStaysRead() throws Exception {
        MessageCenterActity hub = openHub(SignIn.Account.MANAGER);
        RecyclerView messages = list(hub, R.id.rv2);
        assertTrue(rows(messages, 4));
        // Index 1 is the second type in the order asserted by the first test.
        Screens.click(messages.getChildAt(1)); // 审方提醒

        Activity screen = openNext(hub);
        assertTrue(screen instanceof MessageCenterListActivity);
        RecyclerView rv = list(screen, R.id.rv);
        assertTrue(rows(rv, 3));
        // newest first, each with its prescription number and its audit status
        assertEquals(List.of("CF20261211007", "已审核", "1002"), record(rv.getChildAt(0)));
        assertEquals(List.of("CF20261210001", "未审核", "东门店"), record(rv.getChildAt(1)));
        assertEquals(List.of("CF20261208003", "", "东门店"), record(rv.getChildAt(2))); // read: no status

        Screens.click(rv.getChildAt(0));
        // Tapping a record marks it read in the chat file, and its status text is cleared on
        // screen.
        assertTrue(Screens.waitUntil(() -> biz(502).get("hasRead").getAsInt() == 1, 10000));
        assertEquals("", text(rv.getChildAt(0), R.id.tv_status));

        // opened again, the message is still read
        Activity again = Robolectric.buildActivity(MessageCenterListActivity.class, screen.getIntent()).setup().get();
        RecyclerView rv2 = list(again, R.id.rv);
        assertTrue(rows(rv2, 3));
        assertEquals(List.of("CF20261211007", "", "1002"), record(rv2.getChildAt(0)));
    }

    /** A typed list row: number, status, store. */
    private static List<String> record(View row) {
        // Order of the returned list: prescription number, status, store.
        return List.of(text(row, R.id.tv_content), text(row, R.id.tv_status), text(row, R.id.tv_title));
    }

    @Test
    public void aDeletedRecordLeavesTheList() throws Exception {
        MessageCenterActity hub = openHub(SignIn.Account.CLERK);
        RecyclerView messages = list(hub, R.id.rv2);
        assertTrue(rows(messages, 1)); // 审单提醒
        Screens.click(messages.getChildAt(0));
        Activity screen = openNext(hub);
        // The intent is kept before the delete, so an empty list can be rebuilt from it
        // afterwards.
        Intent open = screen.getIntent();
        RecyclerView rv = list(screen, R.id.rv);
        assertTrue(rows(rv, 1));

        rv.getChildAt(0).performLongClick();
        confirm();

        // Long press then confirm sets hasDelete on record 561 in the chat file; the row then
        // leaves the open list.
        assertTrue(Screens.waitUntil(() -> biz(561).get("hasDelete").getAsInt() == 1, 10000));
        assertTrue(rows(rv, 0));
        MessageCenterListActivity again = Robolectric.buildActivity(MessageCenterListActivity.class, open).setup().get();
        assertTrue(Screens.waitUntil(() -> again.findViewById(R.id.tv_data_is_empty).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void noticesListMarksATappedNoticeReadAndOpensItsPage() throws Exception {
        MessageCenterActity hub = openHub(SignIn.Account.MANAGER);
        RecyclerView notices = list(hub, R.id.rv);
        assertTrue(rows(notices, 1));
        Screens.click(notices.getChildAt(0));

        Activity screen = openNext(hub);
        assertTrue(screen instanceof MessageCenterPlatformActivity);
        RecyclerView rv = list(screen, R.id.rv);
        assertTrue(rows(rv, 3));
        // newest first; read ones without their marker
        assertEquals("元旦值班安排", text(rv.getChildAt(0), R.id.tv_title));
        assertEquals("十一月销售排名", text(rv.getChildAt(2), R.id.tv_title));
        // Read notices hide the dot as INVISIBLE, not GONE, so row layout does not shift.
        assertEquals(View.INVISIBLE, rv.getChildAt(2).findViewById(R.id.iv_dot).getVisibility());
        assertEquals(View.VISIBLE, rv.getChildAt(1).findViewById(R.id.iv_dot).getVisibility());
        // an unread one's marker is a picture that shows
        assertNotNull(((android.widget.ImageView) rv.getChildAt(1).findViewById(R.id.iv_dot)).getDrawable());
        assertTrue(Screens.onScreen(rv.getChildAt(1).findViewById(R.id.iv_dot)));

        Screens.click(rv.getChildAt(1));
        assertTrue(Screens.waitUntil(() -> marked("9002", "010", "hasread"), 10000));
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("messageId=9002&customerId=C0001&userId=010"));
        // the page the web view loads: the notice
        String html = new String(new java.net.URL(page.getStringExtra("url")).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(html, html.contains("冬季感冒药陈列") && html.contains(notice("9002")));
        assertEquals(View.INVISIBLE, rv.getChildAt(1).findViewById(R.id.iv_dot).getVisibility());
    }

    /** A notice published to 张三 through 企业通知 (the one store of notices) is among his notices. */
    @Test
    public void aNoticePublishedToTheClerkReachesHisNotices() throws Exception {
        SignIn.as(SignIn.Account.CLERK);
        MessageCenterPlatformActivity screen = PushTest.openPushed("50003");
        RecyclerView rv = list(screen, R.id.rv);
        assertTrue(rows(rv, 1));
        assertEquals("门店例会", text(rv.getChildAt(0), R.id.tv_title));
    }

    @Test
    public void aDeletedNoticeLeavesTheList() throws Exception {
        SignIn.as(SignIn.Account.PHARMACIST);
        // the notification of a pushed company notice (code 50003) opens the notices
        MessageCenterPlatformActivity screen = PushTest.openPushed("50003");
        RecyclerView rv = list(screen, R.id.rv);
        assertTrue(rows(rv, 3));
        assertEquals("盘点通知", text(rv.getChildAt(1), R.id.tv_title));

        rv.getChildAt(1).performLongClick();
        confirm();

        assertTrue(Screens.waitUntil(() -> marked("9004", "1008", "deleted"), 10000));
        assertTrue(rows(rv, 2));
        // Built with no intent extras, so it loads the signed-in user's notices the same way the
        // pushed screen did.
        MessageCenterPlatformActivity again = Robolectric.buildActivity(MessageCenterPlatformActivity.class).setup().get();
        RecyclerView rv2 = list(again, R.id.rv);
        assertTrue(rows(rv2, 2));
        assertEquals("十一月销售排名", text(rv2.getChildAt(1), R.id.tv_title));
    }

    @Test
    public void noticeDetailShowsTitleSenderReceiverAndTheTimeToTheMinute() throws Exception {
        // nothing in the app opens the detail (the notices open the notice's page)
        SignIn.as(SignIn.Account.MANAGER);
        Intent open = new Intent(App.getInstance(), MessageCenterDetailActivity.class).putExtra("id", "9001");
        MessageCenterDetailActivity screen = Robolectric.buildActivity(MessageCenterDetailActivity.class, open).setup().get();

        assertTrue(Screens.waitUntil(() -> texts(screen.findViewById(R.id.tv_title)).contains("元旦值班安排"), 10000));
        assertEquals(notice("9001"), texts(screen.findViewById(R.id.tv_content)).get(0));
        // the sender 1001 as the company directory (data/contacts.sql) names it
        String sender = server.sql().query("select username from c_user where userid = '1001'").get(0).get(0);
        assertEquals("发送人：" + sender, texts(screen.findViewById(R.id.tv_sender)).get(0));
        assertEquals("接收人：王店长", texts(screen.findViewById(R.id.tv_receiver)).get(0));
        // created 2026-12-12 09:30:15.250: the milliseconds do not move the minute
        assertEquals("2026-12-12 09:30", texts(screen.findViewById(R.id.tv_time)).get(0));
    }
}
