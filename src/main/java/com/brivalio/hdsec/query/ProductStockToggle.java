/*
 * Drives the visibility of the activity's rlytContent field from a request outcome: success makes
 * it visible, any onError call makes it gone, and the result body is never read.
 */
package com.brivalio.hdsec.query;

import android.view.View;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

class ProductStockToggle implements ApiClient.ResultCallback<BaseResult> {
    final SingleProductDetailActivity activity;

    ProductStockToggle(SingleProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult result) {
        activity.rlytContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        activity.rlytContent.setVisibility(View.GONE);
    }
}
