/*
 * ViewPager that swallows every touch event until setTouchEnable(true). Once enabled it dispatches
 * normally and also calls performClick for a quick tap.
 */
package com.brivalio.hdsec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    private boolean touchEnabled = false;
    private long lastDownTime;
    private float downX;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so while disabled neither the pager nor its pages get
        // touches.
        if (!touchEnabled) return true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownTime = System.currentTimeMillis();
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            postDelayed(() -> {
            }, 1000);
            // A tap is an up within 300 ms of the down with under 10 pixels of horizontal travel,
            // e.g. down at x 100 and up at x 106 after 200 ms.
            if (System.currentTimeMillis() - lastDownTime < 300 && Math.abs(ev.getX() - downX) < 10) {
                performClick();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchEnable(boolean flag) {
        touchEnabled = flag;
    }
}
