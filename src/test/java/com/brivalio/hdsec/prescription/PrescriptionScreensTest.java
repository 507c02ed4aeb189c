package com.brivalio.hdsec.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** The store asks, the pharmacist answers: each screen shows the buttons and texts of its step. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionScreensTest extends ServerTest {

    private static List<String> texts(Activity screen) {
        return Screens.texts(screen.getWindow().getDecorView());
    }

    /** Opens the activity the screen started last. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Waits for the list row that shows the text. */
    private static View shownRow(Activity list, String text) {
        View[] row = new View[1];
        assertTrue(text + " in " + texts(list), Screens.waitUntil(() -> (row[0] = row(list.getWindow().getDecorView(), text)) != null, 10000));
        return row[0];
    }

    /** Taps the list row that shows the text and opens the screen it starts. */
    private static <T extends Activity> T openRow(Activity list, String text, Class<T> expected) {
        Screens.click(shownRow(list, text));
        return next(list, expected);
    }

    private static View row(View view, String text) {
        if (view.getParent() instanceof RecyclerView && view.isShown() && Screens.texts(view).contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = row(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A clerk's consultation (咨询) reaches the pharmacist as a consultation, its row starting with its bill number and its 审核 opening it: passing it asks no opinion. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aConsultationIsAuditedAsAConsultation() {
        Activity records = SignIn.openCode(SignIn.as(SignIn.Account.CLERK), "cfpz");
        assertTrue(texts(records).containsAll(List.of("拍照", "咨询")));
        Screens.click(records.findViewById(R.id.btn_consult));
        PrescriptionAddActivity ask = next(records, PrescriptionAddActivity.class);
        List<String> first = texts(ask);
        // the title bar's 返回 only
        assertTrue(first.toString(), first.contains("下一步") && Collections.frequency(first, "返回") == 1
                && Collections.disjoint(first, List.of("提交", "view_line", "rb_female", "rb_type_one")));
        android.widget.Spinner types = ask.findViewById(R.id.spinner);
        assertTrue(Screens.waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0, 10000));
        Screens.click(ask.findViewById(R.id.btn_next));
        assertTrue(texts(ask).toString(), texts(ask).containsAll(List.of("提交", "普通处方", "慢性病处方")) && Collections.frequency(texts(ask), "返回") == 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        for (int control : new int[] {R.id.rb_type_one, R.id.tv_type_one, R.id.rb_type_two, R.id.tv_type_two, R.id.rb_female, R.id.tv_female,
                R.id.rb_male, R.id.tv_male, R.id.btn_back, R.id.btn_submit}) {
            assertTrue(ask.getResources().getResourceEntryName(control), Screens.onScreen(ask.findViewById(control)));
        }
        ((EditText) ask.findViewById(R.id.et_name)).setText("冯女士");
        Screens.click(ask.findViewById(R.id.btn_submit));
        assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel) != null, 20000));

        Activity pending = SignIn.openCode(SignIn.as(SignIn.Account.PHARMACIST), "cfsh");
        View row = shownRow(pending, "冯女士");
        assertEquals("the row starts with its bill number", 0, row.findViewById(R.id.tv_billno).getTop());
        // a finger on the row's 审核 opens the audit
        Screens.tap(row.findViewById(R.id.btn_auditing));
        assertTrue("审核 opens the audit", shadowOf(pending).peekNextStartedActivity() != null);
        PrescriptionDetailActivity detail = next(pending, PrescriptionDetailActivity.class);
        assertTrue(Screens.waitUntil(() -> texts(detail).contains("冯女士"), 10000));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(Screens.onScreen(detail.findViewById(R.id.btn_no)));
        assertTrue(Screens.onScreen(detail.findViewById(R.id.btn_yes)));
        Screens.click(detail.findViewById(R.id.btn_yes));
        assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否通过咨询单"), 10000));
    }

    /** The pharmacist's history offers no 拍照/咨询, and an audited record's detail no 拒绝/通过. */
    @Test
    public void theHistoryShowsNoButtonsOfTheStoreOrTheAudit() {
        Activity pending = SignIn.openCode(SignIn.as(SignIn.Account.PHARMACIST), "cfsh");
        Screens.click(pending.findViewById(R.id.title_menu));
        PrescriptionRecordActivity history = next(pending, PrescriptionRecordActivity.class);
        PrescriptionDetailActivity detail = openRow(history, "刘先生", PrescriptionDetailActivity.class);
        assertTrue(Collections.disjoint(texts(history), List.of("拍照", "咨询")));
        assertTrue(Screens.waitUntil(() -> texts(detail).contains("刘先生"), 10000));
        assertTrue(texts(detail).toString(), Collections.disjoint(texts(detail), List.of("拒绝", "通过")));
    }
}
