package com.brivalio.hdsec.query;

import android.view.View;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

/**
 * Shows the buy-price row on success and hides it on any request or switch failure.
 */
class ProductLinkToggle implements ApiClient.ResultCallback<BaseResult> {
    final SingleProductDetailActivity activity;

    ProductLinkToggle(SingleProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult result) {
        activity.findViewById(R.id.rlyt_real_buy_price).setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        activity.findViewById(R.id.rlyt_real_buy_price).setVisibility(View.GONE);
    }
}
