/*
 * Ties the activity's rlytHyj view to a request outcome: success makes it visible, any onError
 * call makes it gone, and the BaseResult body is never read.
 */
package com.brivalio.hdsec.query;

import android.view.View;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

class ProductHyjToggle implements ApiClient.ResultCallback<BaseResult> {
    final SingleProductDetailActivity activity;

    ProductHyjToggle(SingleProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult result) {
        activity.rlytHyj.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        activity.rlytHyj.setVisibility(View.GONE);
    }
}
