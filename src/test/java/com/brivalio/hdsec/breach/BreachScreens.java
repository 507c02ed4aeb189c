package com.brivalio.hdsec.breach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.util.PrefStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers of the breach part's tests: a logged-in ERP user, waiting on the main looper, reading the screen. */
final class BreachScreens {

    private BreachScreens() {
    }

    /** The stored login of ERP user 011 of company C0001 (not an admin), as the login flow keeps it. */
    static void loginAs(String userId) {
        PrefStore.getInstance().clearAll();
        PrefStore.getInstance().putValue("key_customerid", "C0001");
        PrefStore.getInstance().putValue("key_userid", userId);
        PrefStore.getInstance().putValue("key_companycode", "C0001");
        App.getInstance().adminState = 0;
    }

    static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        return Screens.waitUntil(condition, timeoutMs);
    }

    /** Opens the activity the screen started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The texts the user sees under the view, top to bottom. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = String.valueOf(((TextView) view).getText()).trim();
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
