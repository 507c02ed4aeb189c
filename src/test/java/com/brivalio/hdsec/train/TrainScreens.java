package com.brivalio.hdsec.train;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.bean.TrainNXExamBean;
import com.brivalio.hdsec.start.Screens;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import server.Request;
import server.StubServer;

/** Helpers of the train tests: screens opened from Home after the shared login, waiting on the main looper, the screen's texts. */
final class TrainScreens {

    private TrainScreens() {
    }

    /** Home's workbench entry of the code as the account taps it after logging in: the screen it opens. */
    static <T extends Activity> T openCode(SignIn.Account account, String code, Class<T> expected) {
        Activity opened = SignIn.openCode(SignIn.as(account), code);
        if (!expected.isInstance(opened)) {
            throw new AssertionError(account + ": " + code + " opens " + opened + ", not " + expected.getSimpleName());
        }
        return expected.cast(opened);
    }

    /** The company's exam (or questionnaire) named name, as its row on the exam tab of Home's 企业内训 opens it. */
    static <T extends Activity> T companyExam(SignIn.Account account, String name, Class<T> expected) {
        TrainYSMianActivity hub = openCode(account, "qynx", TrainYSMianActivity.class);
        ViewPager pager = hub.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        ListView exams = (ListView) pager.getChildAt(1).findViewById(R.id.list_parent);
        int[] row = {-1};
        waitUntil(() -> {
            for (int i = 0; exams.getAdapter() != null && i < exams.getAdapter().getCount(); i++) {
                if (name.equals(((TrainNXExamBean.DataEntity) exams.getAdapter().getItem(i)).name)) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        exams.getAdapter().getView(row[0], null, exams).performClick();
        return next(hub, expected);
    }

    /** Runs the main looper until the condition holds (answers arrive from the server's threads). */
    static boolean waitUntil(BooleanSupplier condition) {
        return Screens.waitUntil(condition, 10000);
    }

    /** The first request to pathPart that came after the first `after` requests, waiting for it. */
    static Request awaitRequest(StubServer server, String pathPart, int after) {
        Request[] found = new Request[1];
        waitUntil(() -> {
            List<Request> all = server.requests();
            for (int i = after; i < all.size(); i++) {
                if (all.get(i).path.contains(pathPart)) {
                    found[0] = all.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The shown dialog holding the view id (a dialog's button), clicked. */
    static void clickInDialog(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                Screens.click(d.findViewById(id));
                return;
            }
        }
        throw new AssertionError("no dialog shows view " + id);
    }

    /** Waits until the screen shows the text (failing when it does not); returns the texts it shows. */
    static List<String> awaitText(Activity activity, String text) {
        if (!waitUntil(() -> texts(activity).contains(text))) {
            throw new AssertionError("the screen does not show " + text + ": " + texts(activity));
        }
        return texts(activity);
    }

    static List<String> texts(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    /** The next screen the app started, past its permission requests (Home asks for its permissions); null when none. */
    static Intent started(Activity from) {
        Intent next;
        while ((next = shadowOf(from).peekNextStartedActivity()) != null && next.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** Opens the screen that the activity started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitUntil(() -> started(from) != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page of the question (its title starts with the question), once the pager shows it (either exam engine). */
    static View page(Activity exam, String question) {
        View found = exam.findViewById(R.id.viewpager);
        ViewPager pager = (ViewPager) (found != null ? found : exam.findViewById(R.id.viewPager));
        View[] page = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                TextView title = pager.getChildAt(i).findViewById(R.id.tv_title);
                if (title != null && title.getText().toString().startsWith(question)) {
                    page[0] = pager.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return page[0];
    }

    /** Picks the options (by position) of the question and goes on to the next one (or hands in after the last). */
    static void answer(Activity exam, String question, int... options) {
        View page = page(exam, question);
        ListView lv = page.findViewById(page.findViewById(R.id.lv) != null ? R.id.lv : R.id.list_option);
        for (int k : options) {
            lv.getAdapter().getView(k, null, lv).performClick();
        }
        Screens.click(exam.findViewById(R.id.llyt_next));
    }
}
