/*
 * Drives the attendance history screen as the store manager opens it from the staff-attendance
 * code, rendering with native graphics so views are measured and placed in the window. It finds
 * yesterday's cell on the calendar page of the month shown, taps it, waits for the day's first
 * record, and checks that record and the month's totals fall inside the window. Then it drags a
 * finger down near the bottom of the outer ScrollView and expects the page to scroll back up from
 * its foot.
 */
package com.brivalio.hdsec.sign;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;

/** 考勤历史 at the default window, opened from 员工考勤's history button: the calendar, the month's totals and a day's records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignHistoryWindowTest extends ServerTest {

    @Test
    public void aDaysRecordsAndTheMonthsTotalsReadInTheWindow() {
        StaffSignTest.locationOn();
        Activity sign = SignIn.openCode(SignIn.as(SignIn.Account.MANAGER), "ygkq");
        Screens.tap(sign.findViewById(R.id.btn_sign_history));
        SignHistoryActivity history = StaffSignTest.open(sign, SignHistoryActivity.class);
        // yesterday (data/sign.json: 09:20 to 18:02), on this month's calendar or, on the 1st, last month's
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // When today is the 1st, yesterday lies in the previous month, whose calendar iv_last
        // brings up first.
        if (yesterday.getMonthValue() != LocalDate.now().getMonthValue()) {
            Screens.tap(history.findViewById(R.id.iv_last));
        }
        ViewPager pager = history.findViewById(R.id.view_pager);
        // One-element array so the polling lambda can store the cell it finds.
        View[] day = new View[1];
        assertTrue(Screens.waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                SignHistoryCalendarView page = (SignHistoryCalendarView) pager.getChildAt(i);
                GridView grid = page.findViewById(R.id.grid_view);
                // Only the page whose date equals the tv_time header is searched, since the pager
                // also holds neighbouring months with the same day numbers; a later matching cell
                // replaces an earlier one.
                for (int c = 0; page.getDate().equals(StaffSignTest.text(history, R.id.tv_time)) && c < grid.getChildCount(); c++) {
                    TextView label = grid.getChildAt(c).findViewById(R.id.day_label);
                    day[0] = String.valueOf(yesterday.getDayOfMonth()).equals(label.getText().toString()) ? grid.getChildAt(c) : day[0];
                }
            }
            return day[0] != null;
        }, 10000));
        Screens.tap(day[0]);
        ListView records = history.findViewById(R.id.lv_record);
        assertTrue(Screens.waitUntil(() -> records.getChildCount() > 0
                && "迟到 09:20".equals(((TextView) records.getChildAt(0).findViewById(R.id.tv_sign_time_one)).getText().toString()), 10000));
        assertTrue("the day's record", Screens.inWindow(records.getChildAt(0)));
        for (int id : new int[] {R.id.tv_header, R.id.tv_practical_day, R.id.tv_be_late, R.id.tv_absenteeism, R.id.tv_civminer}) {
            TextView total = history.findViewById(id);
            assertTrue(history.getResources().getResourceEntryName(id), total.length() > 0 && Screens.inWindow(total));
        }

        // at the page's foot a finger drags down from 50 px above the page's bottom edge (where the list had an empty part under its rows): the page moves
        ScrollView page = (ScrollView) pager.getParent().getParent();
        // Scrolling past the end is clamped, so foot is the farthest scroll position.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        int foot = page.getScrollY();
        int[] at = new int[2];
        page.getLocationInWindow(at);
        float x = page.getWidth() / 2f;
        // Window coordinates: the page's top in the window plus its height, less 50 px.
        float y = at[1] + page.getHeight() - 50;
        long t = SystemClock.uptimeMillis();
        View root = page.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves of 10 px at 20 ms steps and the lift at 40 px drag the finger downward, which
        // scrolls the content back toward its top and so lowers scrollY.
        for (int step = 1; step <= 4; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y + step * 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 40, 0));
        // idle runs the work the touch events posted before the scroll position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the page moved from " + foot, page.getScrollY() < foot);
    }
}
