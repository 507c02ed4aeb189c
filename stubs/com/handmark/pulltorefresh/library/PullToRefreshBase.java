// Stand-in for Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh.library, not served by the
// registry): a layout holding the refreshable view; dragging down from its top (or up from its end) past
// a threshold, or setRefreshing(), calls the refresh listener until onRefreshComplete(). The labels of the
// loading layout are kept, nothing is drawn for them. Called members only.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The labels the loading layout shows while pulling, when released and while refreshing. */
    public static class LoadingLayoutProxy {
        public CharSequence pullLabel, releaseLabel, refreshingLabel;

        public void setPullLabel(CharSequence label) {
            pullLabel = label;
        }

        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
        }

        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
        }
    }

    private final T refreshableView;
    private final LoadingLayoutProxy labels = new LoadingLayoutProxy();
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first (start) or last (end) item fully. */
    protected abstract boolean isReadyForPull(boolean fromStart);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return labels;
    }

    /**
     * Both listeners are kept and the single-callback one wins in refresh(); the library clears
     * the other when one is set.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setRefreshing() {
        refresh(mode != Mode.PULL_FROM_END);
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }

    private void refresh(boolean fromStart) {
        if (refreshing || mode == Mode.DISABLED) {
            return;
        }
        refreshing = true;
        if (listener != null) {
            listener.onRefresh(this);
        } else if (listener2 != null) {
            if (fromStart) {
                listener2.onPullDownToRefresh(this);
            } else {
                listener2.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * Never takes the gesture or moves a header: on release, a drag over four touch slops
     * refreshes; the library intercepts the pull, moves its header with the finger and refreshes
     * when that is pulled far enough.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            float dy = event.getY() - downY;
            int threshold = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
            boolean start = dy > threshold && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && isReadyForPull(true);
            boolean end = -dy > threshold && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && isReadyForPull(false);
            if (start || end) {
                refresh(start);
            }
        }
        return false;
    }
}
