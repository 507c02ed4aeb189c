// Stand-in for an UnderlinePageIndicator of ViewPagerIndicator (not served for the AndroidX pager,
// see TabPageIndicator): a line under the current page's tab, a page's width of the indicator
// wide, following the pager; page changes are handed on to the listener. Called members only.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class UnderlinePageIndicatorEx extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private int position;
    private float offset;

    public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x2b, 0x8c, 0xe6));
    }

    public void setViewPager(ViewPager view) {
        pager = view;
        pager.setOnPageChangeListener(this);
        invalidate();
    }

    /** The line always shows in this stand-in. */
    public void setFades(boolean fades) {
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pager == null ? 0 : pager.getAdapter().getCount();
        if (count > 0) {
            float width = getWidth() / (float) count;
            float left = (position + offset) * width;
            canvas.drawRect(left, 0, left + width, getHeight(), paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        offset = 0;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
