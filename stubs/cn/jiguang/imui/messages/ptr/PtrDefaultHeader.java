// Stand-in for Aurora IMUI's cn.jiguang.imui.messages.ptr.PtrDefaultHeader (library not served): the spinner shown
// above the list while a pull-to-refresh runs.
package cn.jiguang.imui.messages.ptr;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PtrDefaultHeader extends FrameLayout implements PtrUIHandler {
    private final ProgressBar progress;

    public PtrDefaultHeader(Context context) {
        super(context);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void setColorSchemeColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    public void setPtrFrameLayout(PullToRefreshLayout layout) {
    }

    @Override
    public void onUIRefreshBegin(PullToRefreshLayout frame) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PullToRefreshLayout frame) {
        setVisibility(GONE);
    }
}
