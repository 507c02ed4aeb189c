/*
 * A ScrollView that shows a sticky copy of a header once scrolling passes a top view, and reports
 * when the bottom of its content is reached. setStickyViews must be called before the first scroll
 * change, because onScrollChanged reads both views. The bottom listener is optional.
 */
package com.brivalio.hdsec.myResults;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class MyResultsScrollView extends ScrollView
{
    private ScrollBottomListener scrollListener;
    private LinearLayout stickyView;
    private LinearLayout topView;

    public MyResultsScrollView(Context context)
    {
        super(context);
    }

    public void setStickyViews(LinearLayout topView, LinearLayout stickyView)
    {
        this.topView = topView;
        this.stickyView = stickyView;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy)
    {
        super.onScrollChanged(x, y, oldx, oldy);
        // y is the new scroll offset. The sticky view shows once it reaches topView's top edge.
        if (y >= topView.getTop())
        {
            stickyView.setVisibility(VISIBLE);
        } else
        {
            stickyView.setVisibility(GONE);
        }
        // For example, scrollY 600, height 420 and padding 10+10 give 600+420-10-10 = 1000, which
        // equals a 1000-tall child, so the listener fires.
        if (this.getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == this.getChildAt(0).getHeight())
        {
            if (scrollListener != null)
            {
                scrollListener.onScrolledToBottom();
            }
        }
    }

    public void setOnScrolledToBottomListener(ScrollBottomListener listener)
    {
        this.scrollListener = listener;
    }

    public interface ScrollBottomListener
    {
        void onScrolledToBottom();
    }

    public MyResultsScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyResultsScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
