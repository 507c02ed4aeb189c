/*
 * Request callback for SingleProductDetailActivity whose only effect is the visibility of view
 * rlyt_psj. The BaseResult payload and the error code and message are ignored, so every kind of
 * failure leads to the same outcome.
 */
package com.brivalio.hdsec.query;

import android.view.View;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

/**
 * Shows the price row (rlyt_psj) on success and hides it on any error.
 */
class ProductImageToggle implements ApiClient.ResultCallback<BaseResult> {
    final SingleProductDetailActivity activity;

    ProductImageToggle(SingleProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult result) {
        activity.findViewById(R.id.rlyt_psj).setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        activity.findViewById(R.id.rlyt_psj).setVisibility(View.GONE);
    }
}
