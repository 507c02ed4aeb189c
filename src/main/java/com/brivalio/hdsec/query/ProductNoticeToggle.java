package com.brivalio.hdsec.query;

import android.view.View;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

/**
 * Shows the margin row (rlyt_pxml) on a successful switch response and hides it on any error.
 */
class ProductNoticeToggle implements ApiClient.ResultCallback<BaseResult> {
    final SingleProductDetailActivity activity;

    ProductNoticeToggle(SingleProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult result) {
        activity.findViewById(R.id.rlyt_pxml).setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        activity.findViewById(R.id.rlyt_pxml).setVisibility(View.GONE);
    }
}
