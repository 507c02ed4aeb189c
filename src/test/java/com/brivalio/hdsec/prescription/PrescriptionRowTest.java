package com.brivalio.hdsec.prescription;

import static com.brivalio.hdsec.start.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 处方拍照's records: a row is as wide as its list, so a finger at the list's right edge opens the record; a day's later row starts with its record. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrescriptionRowTest extends ServerTest {

    @Test
    public void aRecordTappedAtTheListsRightEdgeOpens() {
        Activity records = SignIn.openCode(SignIn.as(SignIn.Account.CLERK), "cfpz");
        ViewGroup rv = records.findViewById(R.id.rv);
        assertTrue(Screens.waitUntil(() -> texts(rv).contains("何先生"), 10000));
        View name = rv.getChildAt(0).findViewById(R.id.tv_username);
        int[] list = new int[2];
        int[] at = new int[2];
        rv.getLocationInWindow(list);
        name.getLocationInWindow(at);
        float x = list[0] + rv.getWidth() - 8;
        float y = at[1] + name.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // 何先生's record waits to be submitted: it opens again in 处方拍照
        assertEquals(PrescriptionAddActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());

        // 西湖店's two records of 12-03 (the administrator's store): the later row, under the day's date, starts with its bill number
        ViewGroup day = SignIn.openCode(SignIn.as(SignIn.Account.ADMIN), "cfpz").findViewById(R.id.rv);
        assertTrue(Screens.waitUntil(() -> texts(day).contains("钱先生"), 10000));
        View later = day.getChildAt(1);
        assertTrue(texts(later).contains("钱先生"));
        assertEquals("no strip above the bill number", 0, later.findViewById(R.id.tv_billno).getTop());
    }
}
