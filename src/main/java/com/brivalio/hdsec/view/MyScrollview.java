package com.brivalio.hdsec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

/**
 * ScrollView that asks for the next page when scrolled to the bottom of its content. One request
 * at a time: the page's loader calls loadMoreFinished() when its data is in, and showNoMoreData()
 * once the last page has come, after which no more pages are asked for.
 */
public class MyScrollview extends ScrollView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    private boolean noMoreData;

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void loadMoreFinished() {
        loading = false;
    }

    public void showNoMoreData() {
        noMoreData = true;
        Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getChildCount() == 0 || t <= oldt) {
            return;
        }
        View content = getChildAt(0);
        boolean atBottom = content.getBottom() <= getHeight() + getScrollY();
        if (atBottom && !loading && !noMoreData && onLoadMoreListener != null) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
