/*
 * Turns touches on a RecyclerView into row taps. onInterceptTouchEvent finds the child under each
 * event and feeds the event to a GestureDetector whose listener returns true only on a single tap
 * up. On that tap, the callback receives the child view and its adapter position.
 */
package com.brivalio.hdsec.query.divider;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch listener for a RecyclerView that reports a single tap on a row, with the row's view and
 * adapter position, to an ItemClickCallback.
 */
public class ItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface ItemClickCallback {
        void onItemClick(View view, int position);
    }

    private final ItemClickCallback callback;
    private final GestureDetector gestureDetector;

    public ItemClickListener(Context context, ItemClickCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of the short-circuit, events over no child never reach the detector, and a null
        // callback disables tapping altogether.
        if (child != null && callback != null && gestureDetector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                callback.onItemClick(child, position);
            }
        }
        // Always false, so the RecyclerView and its children still receive every event, scrolls
        // included.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
