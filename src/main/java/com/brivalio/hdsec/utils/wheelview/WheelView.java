package com.brivalio.hdsec.utils.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the items of a {@link WheelAdapter} roll past a centre band, the item
 * in the band is the current one, and a label (年, 月, 时, ...) stands beside it. Dragged or
 * flung with a finger, it settles on the nearest item; a cyclic wheel runs on past its ends.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int TEXT_SIZE_SP = 18;
    private static final int VALUE_COLOR = 0xFF111111;
    private static final int ITEMS_COLOR = 0xFF888888;
    private static final int CENTER_BAND_COLOR = 0x1A1E88E5;
    private static final int CENTER_LINE_COLOR = 0xFF1E88E5;

    private WheelAdapter adapter = null;
    private int currentItem = 0;
    private String label;
    private boolean isCyclic = false;

    private final Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint();
    private int itemHeight;
    private int labelGap;

    // How far the items have rolled from the current one, in pixels (positive: towards later items).
    private float scrollingOffset = 0;
    private boolean flinging = false;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private int lastScrollY;
    private boolean justifying = false;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        itemsPaint.setTextSize(textSize);
        itemsPaint.setColor(ITEMS_COLOR);
        itemsPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(textSize);
        valuePaint.setColor(VALUE_COLOR);
        valuePaint.setFakeBoldText(true);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (textSize * 2.2f);
        labelGap = (int) (textSize / 3);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sets the items; the current item stays, moved back to the last item when the new adapter
     * has fewer.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        requestLayout();
        invalidate();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String newLabel) {
        if (label == null || !label.equals(newLabel)) {
            label = newLabel;
            requestLayout();
            invalidate();
        }
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item. A cyclic wheel takes any index, wrapped round its items; on
     * other wheels an index outside the items is ignored.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else {
                return;
            }
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    // ---- measuring and drawing ----

    private float maxTextWidth() {
        float width = 0;
        if (adapter != null) {
            int len = Math.max(adapter.getMaximumLength(), 1);
            width = valuePaint.measureText("0") * len;
            // Items can be wider than digits (e.g. Chinese text): measure the ones in view.
            int count = adapter.getItemsCount();
            for (int i = 0; i < Math.min(count, DEFAULT_VISIBLE_ITEMS * 2); i++) {
                String text = adapter.getItem((currentItem + i) % count);
                if (text != null) {
                    width = Math.max(width, valuePaint.measureText(text));
                }
            }
        }
        return width;
    }

    private float labelWidth() {
        return label == null || label.isEmpty() ? 0 : valuePaint.measureText(label) + labelGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedWidth = (int) (maxTextWidth() + labelWidth()) + getPaddingLeft() + getPaddingRight() + itemHeight;
        int wantedHeight = itemHeight * DEFAULT_VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        wantedWidth = Math.max(wantedWidth, getSuggestedMinimumWidth());
        wantedHeight = Math.max(wantedHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float centerY = (top + bottom) / 2f;
        float halfItem = itemHeight / 2f;

        centerPaint.setColor(CENTER_BAND_COLOR);
        centerPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, centerY - halfItem, getWidth(), centerY + halfItem, centerPaint);
        centerPaint.setColor(CENTER_LINE_COLOR);
        centerPaint.setStrokeWidth(Math.max(1, itemHeight / 40f));
        canvas.drawLine(0, centerY - halfItem, getWidth(), centerY - halfItem, centerPaint);
        canvas.drawLine(0, centerY + halfItem, getWidth(), centerY + halfItem, centerPaint);

        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        float labelWidth = labelWidth();
        float textCenterX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - labelWidth) / 2f;
        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;

        canvas.save();
        canvas.clipRect(0, top, getWidth(), bottom);
        int range = (int) Math.ceil((bottom - top) / 2f / itemHeight) + 1;
        int count = adapter.getItemsCount();
        for (int i = -range; i <= range; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight - scrollingOffset;
            float distance = Math.abs(y - centerY);
            boolean isValue = distance < halfItem;
            Paint paint = isValue ? valuePaint : itemsPaint;
            int alpha = (int) (255 * Math.max(0.25f, 1f - distance / ((bottom - top) / 2f + itemHeight)));
            paint.setAlpha(isValue ? 255 : alpha);
            canvas.drawText(text, textCenterX, y + baselineShift, paint);
        }
        canvas.restore();

        if (labelWidth > 0) {
            valuePaint.setAlpha(255);
            valuePaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, textCenterX + maxTextWidth() / 2f + labelGap, centerY + baselineShift, valuePaint);
            valuePaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    // ---- scrolling ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            scroller.forceFinished(true);
            flinging = false;
            justifying = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            doScroll(distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            justifying = false;
            int maxY = 0x7FFFFFFF;
            int minY = -maxY;
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, minY, maxY);
            flinging = true;
            invalidate();
            return true;
        }
    };

    /**
     * Rolls the items by delta pixels, moving the current item each time the offset passes half
     * an item; a wheel that is not cyclic stops at its first and last items.
     */
    private void doScroll(float delta) {
        scrollingOffset += delta;
        int count = adapter.getItemsCount();
        int half = itemHeight / 2;
        int newItem = currentItem;
        while (scrollingOffset > half) {
            scrollingOffset -= itemHeight;
            newItem++;
        }
        while (scrollingOffset < -half) {
            scrollingOffset += itemHeight;
            newItem--;
        }
        if (isCyclic) {
            newItem = ((newItem % count) + count) % count;
        } else if (newItem < 0) {
            newItem = 0;
            scrollingOffset = Math.max(scrollingOffset, 0);
            scroller.forceFinished(true);
        } else if (newItem >= count) {
            newItem = count - 1;
            scrollingOffset = Math.min(scrollingOffset, 0);
            scroller.forceFinished(true);
        }
        if (!isCyclic && ((newItem == 0 && scrollingOffset < 0) || (newItem == count - 1 && scrollingOffset > 0))) {
            scrollingOffset = 0;
        }
        if (newItem != currentItem) {
            int old = currentItem;
            currentItem = newItem;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    /** Rolls back or on to the nearest item. */
    private void justify() {
        lastScrollY = 0;
        int offset = Math.round(scrollingOffset);
        if (offset != 0) {
            justifying = true;
            scroller.startScroll(0, 0, 0, -offset, 200);
            invalidate();
        } else {
            scrollingOffset = 0;
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (adapter == null || (!flinging && !justifying)) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (!scroller.isFinished()) {
                postInvalidateOnAnimation();
                return;
            }
        }
        if (flinging) {
            flinging = false;
            justify();
        } else {
            justifying = false;
            scrollingOffset = 0;
            invalidate();
        }
    }
}
