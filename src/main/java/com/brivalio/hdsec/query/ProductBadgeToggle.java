/*
 * Decides whether the 30-day profit-rate block (ll_j30day_profit_rate) is shown. Only whether the
 * request reaches onSuccess or onError matters; the result body is never read.
 */
package com.brivalio.hdsec.query;

import android.view.View;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

/**
 * 开关失败或请求异常都隐藏
 */
class ProductBadgeToggle implements ApiClient.ResultCallback<BaseResult> {
    /**
     * Owning detail screen. Views are looked up on it when the callback fires, so its content view
     * must already be set.
     */
    final SingleProductDetailActivity activity;

    ProductBadgeToggle(SingleProductDetailActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onSuccess(BaseResult result) {
        activity.findViewById(R.id.ll_j30day_profit_rate).setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        activity.findViewById(R.id.ll_j30day_profit_rate).setVisibility(View.GONE);
    }
}
