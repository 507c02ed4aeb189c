/*
 * Robolectric tests, run with native graphics, of the older notification centre and its send form
 * as the administrator. sendForm opens the centre through push code 50002, waits for the send
 * button that appears once the account's right is read, and opens the form. pick walks the
 * position picker and, for each position, the store picker, handing each picker's result back to
 * its caller through receiveResult. sent types a message, sends it, waits for the success toast
 * and returns the recipient user ids from SQL.
 */
package com.brivalio.hdsec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.contacts.ContactStoreByTitleActivity;
import com.brivalio.hdsec.contacts.Ui;
import com.brivalio.hdsec.notification.NotificationCenterActivity;
import com.brivalio.hdsec.notification.SendNotificationActivity;
import com.brivalio.hdsec.sign.ReleaseMeetingAddPeopleActivity;
import com.brivalio.hdsec.start.Screens;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The older notification centre: the administrator 1001's company messages, new ones first, and deleting one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationCenterTest extends ServerTest {

    private static List<String> rows(ListView list) {
        // Collects the visible texts of every row into one flat list, so a row adds several
        // entries and the assertions below index into that combined order.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            Screens.visibleTexts(list.getChildAt(i), out);
        }
        return out;
    }

    /** 发送消息's form as the administrator's older notification centre opens it. */
    private static SendNotificationActivity sendForm() {
        SignIn.as(SignIn.Account.ADMIN);
        NotificationCenterActivity center = PushTest.openPushed("50002");
        View send = center.findViewById(R.id.rightImageView);
        // the administrator's send button, shown once his right is read
        assertTrue(Screens.waitUntil(() -> send.getVisibility() == View.VISIBLE, 10000));
        // The form is reached only after the button shows, since clicking a hidden button would
        // start nothing.
        Screens.click(send);
        return Ui.next(center, SendNotificationActivity.class);
    }

    /** Picks each position (title, store, title, store...) with its store through the picker, back into the form. */
    private static void pick(SendNotificationActivity form, String... titleAndStore) {
        Screens.click(form.findViewById(R.id.add_people));
        // The for-result intent is taken before the picker opens, so the form can be answered with
        // the picker's result at the end.
        Intent askPeople = shadowOf(form).getNextStartedActivityForResult().intent;
        ReleaseMeetingAddPeopleActivity titles = Ui.next(form, ReleaseMeetingAddPeopleActivity.class);
        GridView grid = titles.findViewById(R.id.gridView);
        assertTrue(Screens.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1, 10000));
        // Arguments go in pairs, so an odd count reads past the end at p + 1.
        for (int p = 0; p < titleAndStore.length; p += 2) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Grid items are maps keyed by "TITLE"; every item whose title matches is clicked,
                // and each click starts the store picker for a result.
                if (titleAndStore[p].equals(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("TITLE"))) {
                    grid.performItemClick(null, i, i);
                }
            }
            Intent askStores = shadowOf(titles).getNextStartedActivityForResult().intent;
            ContactStoreByTitleActivity stores = Ui.next(titles, ContactStoreByTitleActivity.class);
            RecyclerView list = stores.findViewById(R.id.contacts_list);
            assertTrue(Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
            List<String> shown = Ui.rows(list);
            for (int i = 0; i < shown.size(); i++) {
                // Taps every store row whose text contains the store name, so a name that is part
                // of another also picks that one.
                if (shown.get(i).contains(titleAndStore[p + 1])) {
                    Ui.tap(list, i);
                }
            }
            Ui.click(stores.findViewById(R.id.confirm_button));
            // Waits for the picker to finish so its result code and intent are set before they are
            // passed back.
            assertTrue(Screens.waitUntil(stores::isFinishing, 10000));
            shadowOf(titles).receiveResult(askStores, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        }
        Screens.click(titles.findViewById(R.id.commitBtn));
        assertTrue(Screens.waitUntil(titles::isFinishing, 10000));
        shadowOf(form).receiveResult(askPeople, shadowOf(titles).getResultCode(), shadowOf(titles).getResultIntent());
    }

    /** The message's recipients, as the server keeps them. */
    private static String sent(SendNotificationActivity form, String text) throws Exception {
        ((android.widget.EditText) form.findViewById(R.id.msg_edit)).setText(text);
        // Cleared first so awaitToast reports this send's toast and not one left over from an
        // earlier action.
        org.robolectric.shadows.ShadowToast.reset();
        Screens.click(form.findViewById(R.id.send_tv));
        assertEquals("发送成功", Screens.awaitToast(10000));
        // Ordered by userid as text, so "010" sorts before "1007"; toString of the rows gives the
        // "[[a], [b]]" form the tests compare.
        return server.sql().query("select u.userid from message_notice_user u join message_notice n on n.id = u.messageid"
                + " where n.content = ? order by u.userid", text).toString();
    }

    /** 发送消息 to 店员 at 东门店, whom the picker counts (2): the message reaches 张三 and 吴芳, the store's clerks. */
    @Test
    public void aMessageToTheClerksOfAStoreReachesThem() throws Exception {
        SendNotificationActivity form = sendForm();
        pick(form, "店员", "东门店");
        // The picker's count for these picks, shown on the form before sending.
        assertEquals("共：2人", ((android.widget.TextView) form.findViewById(R.id.people_count_text)).getText().toString());
        assertEquals("[[1002], [1008]]", sent(form, "周六晚闭店盘点，请店员留店"));
    }

    /** Two positions, each with its own store: 店员 at 南山加盟店 (周伟) and 店长 at 东门店 (王店长), and no one else. */
    @Test
    public void eachPositionReachesThePeopleOfItsOwnStores() throws Exception {
        SendNotificationActivity form = sendForm();
        pick(form, "店员", "南山加盟店", "店长", "东门店");
        assertEquals("共：2人", ((android.widget.TextView) form.findViewById(R.id.people_count_text)).getText().toString());
        assertEquals("[[010], [1007]]", sent(form, "南山店员与东门店长周一碰头"));
    }

    @Test
    public void newMessagesComeFirstAndADeletedOneLeaves() throws Exception {
        SignIn.as(SignIn.Account.ADMIN);
        // the notification of a pushed business message (code 50002) opens the centre
        NotificationCenterActivity screen = PushTest.openPushed("50002");
        ListView list = screen.findViewById(R.id.list);
        assertTrue(Screens.waitUntil(() -> list.getChildCount() == 2, 10000));
        List<String> texts = rows(list);
        assertEquals("新消息", texts.get(0));
        assertEquals("元旦期间各门店照常营业，值班表请到群文件查看。", texts.get(1));
        // Only the prefix is compared, so the rest of the line after the minute does not affect
        // the result.
        assertTrue(texts.get(2).startsWith("来自公司消息\t2026-12-12 09:30"));
        assertEquals("历史消息", texts.get(3));
        assertEquals("十一月销售排名已公布，东门店位列第一。", texts.get(4));

        // the administrator's 发送消息 shows in the title bar and opens the send page
        assertTrue(Screens.waitUntil(() -> Screens.onScreen(screen.findViewById(R.id.rightImageView)), 10000));
        Screens.click(screen.findViewById(R.id.rightImageView));
        // Peek waits without consuming, then the get below both reads and removes the started
        // intent.
        assertTrue(Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        assertEquals(com.brivalio.hdsec.notification.SendNotificationActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        list.getChildAt(1).performLongClick();
        // The long press shows a popup window rather than a dialog, so it is found through the
        // application's shadow.
        PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
        Screens.click(popup.getContentView().findViewById(R.id.delete_icon));

        assertTrue(Screens.waitUntil(() -> list.getChildCount() == 1, 10000));
        assertEquals("新消息", rows(list).get(0));
        // Deleting the second row sets deleted to '1' for notice 9003 and user 1001; the first row
        // stays.
        assertEquals("1", server.sql().query("select deleted from message_notice_user where messageid = 9003 and userid = '1001'").get(0).get(0));
    }
}
