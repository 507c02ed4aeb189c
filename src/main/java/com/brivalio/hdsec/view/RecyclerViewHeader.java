/*
 * Keeps a header view in step with a RecyclerView. An item decoration pushes the first row down by
 * the header's height, and a scroll listener slides the header up by the list's scroll offset.
 * Touch handling passes gestures the list claims on to it. attachTo() wires all of this up. Touch
 * coordinates are converted through both views' left and top, which matches when they share a
 * parent.
 */
package com.brivalio.hdsec.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A header laid over the top of a RecyclerView (its sibling in the same parent). attachTo() makes
 * the list leave room for the header above its first row, moves the header up as the list scrolls,
 * and hands drags that start on the header on to the list.
 */
public class RecyclerViewHeader extends FrameLayout {
    private RecyclerView recyclerView;
    private boolean attached;
    private boolean intercepting;
    private final HeaderDecoration decoration = new HeaderDecoration();

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachTo(RecyclerView recycler) {
        // Calling again with the same list does nothing; moving to another list first takes the
        // decoration and scroll listener off the old one.
        if (attached && recyclerView == recycler) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(decoration);
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = recycler;
        attached = true;
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(scrollListener);
        // The list lays its first row out again once the header's height is known.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change in height matters, because the first row's offset and the hiding
                // threshold both depend on it.
                if (bottom - top != oldBottom - oldTop && recyclerView != null) {
                    recyclerView.invalidateItemDecorations();
                    updateTranslation();
                }
            }
        });
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            updateTranslation();
        }
    };

    private int calculateTranslation() {
        // An offset of 120px gives translationY -120, and with a 100px header the header is then
        // hidden.
        return -recyclerView.computeVerticalScrollOffset();
    }

    private void updateTranslation() {
        if (recyclerView == null) {
            return;
        }
        int translation = calculateTranslation();
        setTranslationY(translation);
        // Hidden once scrolled fully out, so it no longer catches touches over the list.
        setVisibility(-translation >= getHeight() && getHeight() > 0 ? INVISIBLE : VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (attached) {
            MotionEvent event = toRecyclerEvent(ev);
            // A copy of each event is offered to the list's intercept test; once the list claims
            // the gesture, such as a vertical drag, the header keeps it and sends what follows to
            // the list.
            intercepting = recyclerView.onInterceptTouchEvent(event);
            event.recycle();
        }
        return intercepting || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (intercepting) {
            MotionEvent event = toRecyclerEvent(ev);
            recyclerView.onTouchEvent(event);
            event.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private MotionEvent toRecyclerEvent(MotionEvent ev) {
        MotionEvent event = MotionEvent.obtain(ev);
        // With header top 0, translationY -40 and list top 0, a touch at y 50 on the header
        // reaches the list at y 10.
        event.offsetLocation(getLeft() + getTranslationX() - recyclerView.getLeft(),
                getTop() + getTranslationY() - recyclerView.getTop());
        return event;
    }

    private class HeaderDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // A view with no adapter position, such as one being removed, gets no offset.
            if (position == RecyclerView.NO_POSITION) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            boolean firstRow = position == 0;
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) manager;
                // In a grid every cell of span group 0 is in the first row, so all of them are
                // pushed down, not only position 0.
                firstRow = grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount()) == 0;
            }
            outRect.set(0, firstRow ? getHeight() : 0, 0, 0);
        }
    }
}
