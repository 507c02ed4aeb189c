/*
 * An abstract FrameLayout base for screen views. The constructor inflates the layout resource into
 * dataView so that it fills the frame, then binds ButterKnife fields against this view, so
 * subclass bindings resolve to the inflated content. The loading helpers cast the context to
 * BaseActivity, so the view must be built with that activity's context. The onResume, onDestroy
 * and onBaseViewDestory hooks are empty, and subclasses override them as needed.
 */
package com.brivalio.hdsec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;

public abstract class BaseView extends FrameLayout {
    private int REQ_ACTION;
    public Object[] params;
    protected int CONN_ACTION;
    public boolean isLoding = false;
    private FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    /**
     * 数据容器
     */
    protected View dataView;
    protected Context mContext;

    private View noDataView = null;
    private View emptyView;

    protected BaseView(Context context, int resId) {
        super(context);
        this.mContext = context;
        init(resId);
        // Binding runs after init so that ids inside dataView already exist; when nothing was
        // inflated, bound ids from a layout are not found.
        ButterKnife.bind(this);
    }

    private void init(int resId) {
        // A resId of zero or less skips inflation, leaving dataView null and the frame empty.
        if (resId > 0) {
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Inflating with a null parent drops the root's own layout params, so addView supplies
            // the match-parent params instead.
            dataView = LayoutInflater.from(this.mContext).inflate(resId, null);
            addView(dataView, mLayoutParams);
        }
    }

    public void alert(String content) {
        HdsecDialog hdsecDialog = new HdsecDialog(getContext());
        hdsecDialog.showMessageDialog("提示", (CharSequence) content, (HdsecDialog.ResultListener) null);
    }

    protected void insertLog(String operate, String fucntionName) {
        CommonUtils.logSimpleOperation(getContext(), operate, fucntionName);
    }

    /**
     * Throws ClassCastException when the context is not a BaseActivity; the same holds for
     * showLoading.
     */
    public void dismissLoading() {
        ((BaseActivity) getContext()).dismissLoading();
    }

    protected void showLoading() {
        ((BaseActivity) getContext()).showLoading();
    }

    /**
     * 当界面刷新时调用
     */
    public void onResume(int value) {

    }

    public void onResume(int type, boolean checked, int position) {

    }

    public void onDestroy() {

    }

    protected void setEmptyView(ListView lv, String noDataText, int resId) {
        // The placeholder is built only once, so later calls return here even for another list,
        // keeping the first call's text and image.
        if (noDataView != null) return;
        noDataView = LayoutInflater.from(getContext()).inflate(R.layout.core_empty_view, null);
        TextView noDataTextView = noDataView.findViewById(R.id.tv_no_data);
        noDataTextView.setText(noDataText);
        ImageView imgView = noDataView.findViewById(R.id.img_no_data);
        imgView.setImageBitmap(CommonUtils.decodeRawBitmap(getContext(), resId));
        noDataView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // It starts hidden; setEmptyView then shows it only while the list's adapter is empty.
        noDataView.setVisibility(GONE);
        ((ViewGroup) lv.getParent()).addView(noDataView);
        lv.setEmptyView(noDataView);
    }

    public void onBaseViewDestory(int value) {

    }
}
