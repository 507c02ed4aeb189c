// Stand-in for Aurora IMUI's cn.jiguang.imui.messages.ptr.PullToRefreshLayout (library not served): a vertical
// frame around a list; pulling down while the list is at its top starts a refresh (header shown, handler told),
// refreshComplete() hides the header after the close duration.
package cn.jiguang.imui.messages.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshLayout extends LinearLayout {
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private final int touchSlop;
    private PtrHandler ptrHandler;
    private View headerView;
    private int durationToCloseHeader;
    private float downY;
    private boolean pulling;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, 0);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setDurationToCloseHeader(int duration) {
        durationToCloseHeader = duration;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        uiHandlers.add(handler);
    }

    /** The list keeps its place while the header shows (the header sits above it either way here). */
    public void setPinContent(boolean pinContent) {
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            View content = content();
            // Any pull past the touch slop starts a refresh on release. The library refreshes only
            // when the header has been pulled past its refresh offset.
            pulling = ev.getY() - downY > touchSlop && (content == null || !content.canScrollVertically(-1));
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            pulling = false;
            for (PtrUIHandler handler : uiHandlers) {
                handler.onUIRefreshBegin(this);
            }
            if (ptrHandler != null) {
                ptrHandler.onRefreshBegin(this);
            }
        }
        return pulling || super.onTouchEvent(ev);
    }

    public void refreshComplete() {
        // The header hides all at once after the whole duration. In the library, this duration is
        // the length of the header's closing scroll.
        postDelayed(() -> {
            for (PtrUIHandler handler : uiHandlers) {
                handler.onUIRefreshComplete(this);
            }
        }, durationToCloseHeader);
    }
}
