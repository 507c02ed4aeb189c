package com.brivalio.hdsec.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers of the contacts tests: waiting on the main looper, list taps, the screen a tap opens, visible texts. */
public final class Ui {

    private Ui() {
    }

    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        return com.brivalio.hdsec.start.Screens.waitUntil(condition, timeoutMs);
    }

    /** Clicks and runs the main looper, so ButterKnife's click debouncer lets the next click through. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out as the screen would and returns the texts of its rows, top to bottom. */
    public static List<String> rows(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = texts(list.getChildAt(i));
            out.add(String.join(" ", texts));
        }
        return out;
    }

    /** Taps the list row at the adapter position, as a finger does (down, up). */
    public static void tap(RecyclerView list, int position) {
        rows(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that the screen starts next (waiting for it: a check may ask the server first). */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = started(from)) != null, 10000);
        Intent intent = started[0];
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be opened, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The next screen of the app started from the activity; another app's page (a permission request) is passed by. */
    public static Intent started(Activity from) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null && next.getComponent() == null) {
            // not one of the app's screens
        }
        return next;
    }

    /** The visible texts under the view, top to bottom. */
    public static List<String> texts(View view) {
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
}
