package com.brivalio.hdsec.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers of the start tests: waiting on the main looper, following started activities, reading the screen. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads); false on timeout. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Clicks the view and runs the main looper, so ButterKnife's click debouncer is enabled again
     * before the next click (its flag is static and lives on across tests).
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app goes to the background (another app on top: every screen stopped, this one last) and comes back to
     * this screen, which gets what the other app hands back (whileAway) before it resumes, as a return does.
     */
    public static void backFromAnotherApp(Activity screen, Runnable whileAway) {
        android.app.Instrumentation app = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        for (Activity other : new ArrayList<>(androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
                .getInstance().getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED))) {
            if (other != screen) {
                app.callActivityOnStop(other);
            }
        }
        app.callActivityOnStop(screen);
        app.callActivityOnStart(screen);
        whileAway.run();
        app.callActivityOnResume(screen);
    }

    /** Whether a user sees the view: shown, with a height, in the window once its scroll view or list scrolls to it. */
    public static boolean onScreen(View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Rect shown = new android.graphics.Rect();
        return view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() > 0;
    }

    /**
     * Whether the whole view stands in its window (an activity's or a dialog's) once its scroll view scrolls to it:
     * shown, with a width and a height, no part of it cut off by the window's edge or a parent.
     */
    public static boolean inWindow(View view) {
        if (!onScreen(view)) {
            return false;
        }
        android.graphics.Rect shown = new android.graphics.Rect();
        view.getGlobalVisibleRect(shown);
        return view.getWidth() > 0 && view.getHeight() > 0
                && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /**
     * Taps the view as a finger does: it is scrolled into its window, and a down and an up at its centre go to the
     * window's root, so whatever stands over that point (a bar, another view) gets the tap instead.
     */
    public static void tap(View view) {
        onScreen(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, after waiting for one to be shown. */
    public static String awaitToast(long timeoutMs) {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, timeoutMs);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Follows the activities the screen opens while it finishes itself (as the launcher does on a
     * later run), up to a few hops; returns the activity that stays on screen.
     */
    public static Activity follow(Activity activity) {
        for (int hop = 0; hop < 5 && activity.isFinishing(); hop++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(cls, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return activity;
    }

    /** The texts the user sees under the view, top to bottom (an empty field shows its hint in brackets). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        visibleTexts(view, out);
        return out;
    }

    /** The first text view under the root, depth first, whose text is exactly this. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts the user sees, top to bottom (an empty field shows its hint in brackets). */
    public static void visibleTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText() == null ? "" : tv.getText().toString().trim();
            if (text.isEmpty() && view instanceof EditText && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Sets the static fields of the holder to null: the app keeps handles (preferences, local
     * databases, singletons) in statics, which outlive the application Robolectric makes for each test.
     */
    public static void clearStatics(Class<?> holder, String... fields) {
        for (String field : fields) {
            try {
                java.lang.reflect.Field f = holder.getDeclaredField(field);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The app's statics as a new process starts them: preferences, local database handles, singletons, the data cache and the file provider's roots. */
    public static void clearAppStatics() {
        clearStatics(com.brivalio.hdsec.util.PrefStore.class, "prefs");
        clearStatics(com.brivalio.hdsec.utils.LocalStorageUtils.class, "mSharedPreferences");
        clearStatics(com.brivalio.hdsec.utils.DBUtils.class, "dbHelper", "db");
        clearStatics(com.brivalio.main.addresslist.dao.PersonDao.class, "dbHelper", "db");
        clearStatics(com.brivalio.hdsec.util.LocalDbStore.class, "dbHelper", "database");
        clearStatics(com.brivalio.hdsec.utils.LocationUtls.class, "me");
        clearStatics(com.brivalio.hdsec.util.LocationHelper.class, "instance");
        clearStatics(com.brivalio.hdsec.util.DataCache.class, "instance");
        // androidx's FileProvider keeps the roots it read (an earlier application's files dir) in a static map
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
