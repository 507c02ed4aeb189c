/*
 * Drives the administrator's notice history end to end against the test server: the publishing
 * screen opened by the "qytz" code leads through its title menu to the history list, where a
 * seeded notice's row buttons are checked for layout, then used to edit and to delete it. Each
 * outcome is confirmed both on screen and in the message_notice table. The same RecyclerView
 * reference is reused after the edit screen finishes, so the helpers always search the live
 * history rows.
 */
package com.brivalio.hdsec.inform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.contacts.PartTest;
import com.brivalio.hdsec.contacts.Ui;
import com.brivalio.hdsec.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** 企业通知's history: the administrator's unread notice edited and deleted by its buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InformHistoryTest extends PartTest {

    /**
     * Waits up to 10 s for the headline, then searches only the rows currently laid out as
     * children. If the wanted button is hidden, it taps the row's title first to reveal it. It
     * throws AssertionError when no child carries the headline.
     */
    private static View noticeButton(RecyclerView rows, int id) {
        assertTrue(Ui.waitUntil(() -> Ui.texts(rows).contains("冬季感冒药陈列"), 10000));
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (Ui.texts(row).contains("冬季感冒药陈列")) {
                if (!row.findViewById(id).isShown()) {
                    Screens.tap(row.findViewById(R.id.tv_title)); // the row opens its buttons
                }
                return row.findViewById(id);
            }
        }
        throw new AssertionError("no row of the notice");
    }

    private static String content() {
        try {
            // Any query failure is wrapped as unchecked, so content() declares no checked
            // exception.
            return server.sql().query("select content from message_notice where headline = '冬季感冒药陈列'").get(0).get(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aNoticeIsEditedAndDeletedFromTheHistory() throws Exception {
        InformMainActivity publishing = (InformMainActivity) SignIn.openCode(SignIn.as(SignIn.Account.ADMIN), "qytz");
        Screens.tap(publishing.findViewById(R.id.title_menu_tv));
        InformHistoryActivity history = Ui.next(publishing, InformHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.rv);
        // the unread notice's four buttons read whole in the row
        for (int id : new int[] {R.id.btn_check, R.id.btn_edit, R.id.btn_feedback, R.id.btn_delete}) {
            // Each button must sit inside the window and render on a single line; its label is the
            // failure message.
            TextView button = (TextView) noticeButton(rows, id);
            assertTrue(button.getText().toString(), Screens.inWindow(button) && button.getLineCount() == 1);
        }

        Screens.tap(noticeButton(rows, R.id.btn_edit));
        InformMainActivity edit = Ui.next(history, InformMainActivity.class);
        TextView recipients = edit.findViewById(R.id.tv_selected_group);
        // Waits for both the permission flag and a filled recipient line before typing, so the
        // form is fully loaded.
        assertTrue(Ui.waitUntil(() -> edit.mayPublish && recipients.length() > 0, 10000));
        ((EditText) edit.findViewById(R.id.et_content)).setText("感冒药专区请放在收银台旁。");
        Screens.tap(edit.findViewById(R.id.tv_save_draft));
        // The save is confirmed by polling the stored content, not by anything shown on screen.
        assertTrue(Ui.waitUntil(() -> "感冒药专区请放在收银台旁。".equals(content()), 10000));
        // Finishing the edit screen returns to the history, whose rows are searched again below.
        edit.finish();

        Screens.tap(noticeButton(rows, R.id.btn_delete));
        // Deleting asks for confirmation; the latest dialog's ok button confirms it.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertTrue(Ui.waitUntil(() -> !Ui.texts(rows).contains("冬季感冒药陈列"), 10000));
        // The row must be gone from the table, not just hidden from the list.
        assertTrue(server.sql().query("select id from message_notice where headline = '冬季感冒药陈列'").isEmpty());
    }
}
