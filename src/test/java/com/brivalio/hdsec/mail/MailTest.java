/*
 * Exercises the internal mail screens signed in as the manager account, comparing what the lists
 * and detail views show with queries run against the test server's database. open signs in and
 * builds MailActivity, openUnread waits until the unread list has drawn at least one titled row,
 * titles reads the visible titles, and column turns a one-column query into a list. Each test then
 * checks a database change the screens cause: opening a detail marks the mail read, a reply stores
 * a mail back to the sender, deleting sets the receiver row's status, and an attachment's served
 * bytes match the stored content.
 */
package com.brivalio.hdsec.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Internal mail (内部邮件) of the store manager, built as the older index's nbyj opened it (nothing else opens it), after
 * the login: the unread list with its counts, a mail's detail and reply, deleting, an attachment.
 */
@RunWith(RobolectricTestRunner.class)
public class MailTest extends PartTest {

    /**
     * Returns the first column of every row in query order, so comparing it with titles relies on
     * the SQL's ORDER BY matching the list's order; an empty result gives an empty list.
     */
    private static List<String> column(String sql) throws Exception {
        List<String> out = new ArrayList<>();
        for (List<String> row : server.sql().query(sql)) {
            out.add(row.get(0));
        }
        return out;
    }

    /** The mail titles the list shows (the load-more footer aside). */
    private static List<String> titles(RecyclerView list) {
        // Only children that have a tv_title view count, which leaves out the footer; only
        // laid-out children are read, so rows scrolled out of view are missing.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static MailActivity open() {
        // Signing in comes first so the screen is built with the manager's session.
        SignIn.as(SignIn.Account.MANAGER);
        return Robolectric.buildActivity(MailActivity.class).setup().get();
    }

    private RecyclerView openUnread(MailActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv);
        // Ui.rows is called on every poll so the RecyclerView lays out newly arrived rows before
        // their titles are read; the wait gives up after fifteen seconds.
        assertTrue("the mails arrive", Ui.waitUntil(() -> {
            Ui.rows(list);
            return !titles(list).isEmpty();
        }, 15000));
        return list;
    }

    /**
     * Receiver rows with status 0 count as unread, newest sent first; the read count below uses
     * status 1 and a deleted row is expected to hold 2.
     */
    private static final String UNREAD = "select m.title from c_mail m join c_mail_receiver r on r.mailno = m.mailno"
            + " where r.receiver = '010' and r.status = 0 order by m.sendtime desc";

    @Test
    public void unreadMailsShowWithTheirCountsAndADetailIsMarkedRead() throws Exception {
        MailActivity screen = open();
        RecyclerView list = openUnread(screen);

        assertEquals(column(UNREAD), titles(list));
        // Counts use full-width parentheses, e.g. three unread rows give 未读（3）.
        assertEquals("未读（" + column(UNREAD).size() + "）", ((TextView) screen.findViewById(R.id.tv_new)).getText().toString());
        assertEquals("已读（" + column("select mailno from c_mail_receiver where receiver = '010' and status = 1").size() + "）",
                ((TextView) screen.findViewById(R.id.tv_readed)).getText().toString());

        // the mail from 张晓明 to 王店长 and 赵六
        Ui.rows(list);
        // Ui.rows lays the list out first so that the child at the title's index is the row that
        // shows it.
        Ui.click(list.getChildAt(titles(list).indexOf("十二月促销安排")));
        MailDetailActivity detail = Ui.next(screen, MailDetailActivity.class);
        assertEquals("十二月促销安排", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("张晓明", ((TextView) detail.findViewById(R.id.tv_addresser)).getText().toString());
        assertEquals("王店长，赵六", ((TextView) detail.findViewById(R.id.tv_recipients)).getText().toString());
        assertEquals("各门店：\n十二月促销从15日开始。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // The read mark is polled, since it reaches the database only after the detail opens; a
        // failing query counts as not yet.
        assertTrue("opening marks it read", Ui.waitUntil(() -> {
            try {
                return !column(UNREAD).contains("十二月促销安排");
            } catch (Exception e) {
                return false;
            }
        }, 10000));

        // a reply goes back to the sender
        Ui.click(detail.findViewById(R.id.tv_reply));
        MailReplyActivity reply = Ui.next(detail, MailReplyActivity.class);
        assertEquals("张晓明", ((TextView) reply.findViewById(R.id.tv_recipients)).getText().toString());
        Ui.click(reply.findViewById(R.id.title_menu_tv));
        // Sending finishes the reply screen; the first joined row of the stored reply must have
        // the signed-in user's id as sender and the original sender's id as receiver.
        assertTrue(Ui.waitUntil(reply::isFinishing, 10000));
        assertEquals(Arrays.asList("010", "1001"), server.sql().query("select m.sender, r.receiver from c_mail m join c_mail_receiver r"
                + " on r.mailno = m.mailno where m.title = '回复：十二月促销安排'").get(0));

        // a sent mail's detail (the type-4 list's) has the feedback: which of its recipients have read it
        MailDetailActivity sent = Robolectric.buildActivity(MailDetailActivity.class,
                new android.content.Intent(detail.getIntent()).putExtra("type", 4)).setup().get();
        // The same detail intent with type 4 opens the mail as a sent one, which has the feedback
        // button.
        Ui.click(sent.findViewById(R.id.btn_feedback));
        RecyclerView readers = Ui.next(sent, MailFeedbackActivity.class).findViewById(R.id.rv);
        assertTrue(Ui.waitUntil(() -> readers.getAdapter().getItemCount() > 0, 10000));
        // Readers are the receivers of mail 1 whose status is not 0, ordered by subname to match
        // the feedback list.
        assertEquals(column("select u.username from c_mail_receiver r join c_user u on u.userid = r.receiver"
                + " where r.mailno = 1 and r.status <> 0 order by u.subname"), Ui.rows(readers));
    }

    @Test
    public void deletingTheTickedMailTakesItOffTheList() throws Exception {
        MailActivity screen = open();
        RecyclerView list = openUnread(screen);
        String first = titles(list).get(0);

        // The title menu puts the list into edit mode with a checkbox per row; the rows are laid
        // out again before the first row's box is ticked.
        Ui.click(screen.findViewById(R.id.title_menu_tv));
        Ui.rows(list);
        Ui.click(list.getChildAt(0).findViewById(R.id.cb));
        View editor = screen.findViewById(R.id.llyt_editor);
        Ui.click(editor.findViewById(R.id.deleteSelected_button));
        // Deletion waits on a confirmation dialog, and its ok button carries it out.
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));

        // Passes once the deleted title has left the unread query and the list shows exactly the
        // remaining unread titles in order.
        assertTrue("the list reloads without it", Ui.waitUntil(() -> {
            Ui.rows(list);
            try {
                return !column(UNREAD).contains(first) && titles(list).equals(column(UNREAD));
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // Deleting sets the receiver row's status to 2 instead of removing the mail, so this query
        // still finds it.
        assertEquals("2", column("select r.status from c_mail m join c_mail_receiver r on r.mailno = m.mailno"
                + " where r.receiver = '010' and m.title = '" + first + "'").get(0));
    }

    @Test
    public void aReadMailsAttachmentOpensInTheDocumentViewer() throws Exception {
        MailActivity screen = open();
        openUnread(screen);
        // The read list is the second page of the view pager and has its own RecyclerView,
        // separate from the unread one.
        Ui.click(screen.findViewById(R.id.tv_readed));
        androidx.viewpager.widget.ViewPager pages = screen.findViewById(R.id.viewpager);
        RecyclerView read = pages.getChildAt(1).findViewById(R.id.rv);
        assertTrue(Ui.waitUntil(() -> {
            Ui.rows(read);
            return titles(read).contains("排班表");
        }, 10000));
        Ui.click(read.getChildAt(titles(read).indexOf("排班表")));
        MailDetailActivity detail = Ui.next(screen, MailDetailActivity.class);
        android.widget.ListView files = detail.findViewById(R.id.lv_attachment);
        // Attachment names are read straight from the adapter, in the order it holds them.
        assertEquals(Arrays.asList("排班表.txt", "说明.txt"), Arrays.asList(files.getAdapter().getItem(0), files.getAdapter().getItem(1)));

        // A null view at position 0 is enough to fire the list's item-click listener for the first
        // attachment.
        files.performItemClick(null, 0, 0);

        android.content.Intent[] opened = new android.content.Intent[1];
        // The one-slot array lets the lambda hand the started intent out; the wait ends when
        // Ui.started returns one.
        assertTrue(Ui.waitUntil(() -> (opened[0] = Ui.started(detail)) != null, 10000));
        android.content.Intent viewer = opened[0];
        assertEquals(com.brivalio.hdsec.train.TrainDataDetailActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("排班表.txt", viewer.getStringExtra("name"));
        // toASCIIString percent-encodes the non-ASCII file name in the content URL so URL can open
        // it.
        java.net.HttpURLConnection file = (java.net.HttpURLConnection) new java.net.URL(java.net.URI.create(viewer.getStringExtra("content")).toASCIIString()).openConnection();
        // The downloaded body, decoded as UTF-8, must equal the attachment content stored in the
        // database.
        assertEquals(server.sql().query("select content from c_mail_attachment where filename = '排班表.txt'").get(0).get(0),
                new String(file.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
    }
}
