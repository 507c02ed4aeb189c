package com.brivalio.hdsec.breach;

import static com.brivalio.hdsec.start.Screens.texts;
import static com.brivalio.hdsec.start.Screens.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * Base of the breach tests: the stand-in server, the shared login and the activity list it reaches from
 * Home's workbench (code dptp), waiting on the main looper, reading the screen.
 */
abstract class BreachServerTest extends ServerTest {

    /** Logs the account in and taps the workbench's 单品突破 (dptp): the activity list. */
    static BreachMainActivity openActivities(SignIn.Account account) {
        Activity list = SignIn.openCode(SignIn.as(account), "dptp");
        assertTrue(account + " reaches the activity list, not " + list, list instanceof BreachMainActivity);
        return (BreachMainActivity) list;
    }

    /** The detail of the running activity 101 (the list's first row), with its tasks loaded. */
    static BreachDetailActivity openDetail(SignIn.Account account) {
        return openDetail(openActivities(account));
    }

    /** The detail of the running activity 101 as the list's first row opens it, with its tasks loaded. */
    static BreachDetailActivity openDetail(BreachMainActivity screen) {
        RecyclerView running = page(screen, R.id.viewPager, 0);
        assertTrue(waitUntil(() -> running.getAdapter().getItemCount() > 0, 10000));
        rows(running);
        running.getChildAt(0).performClick();
        BreachDetailActivity detail = next(screen, BreachDetailActivity.class);
        assertTrue(waitUntil(() -> detail.storeTypeZeroEnabled && !App.getInstance().rangeList.isEmpty(), 10000));
        return detail;
    }

    /** Opens the next of the app's activities the screen started (waiting for it), as Android would; other apps' intents are passed by. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            while ((started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() == null) {
                // a dial, a browser: not one of the app's screens
            }
            return started[0] != null;
        }, 10000);
        Intent next = started[0];
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The texts of the list's rows, laid out as on a phone screen. */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return texts(list);
    }

    static RecyclerView page(Activity screen, int pagerId, int page) {
        ViewPager pager = screen.findViewById(pagerId);
        return ((View) pager.getAdapter().instantiateItem(pager, page)).findViewById(R.id.rv);
    }

    static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
