package com.brivalio.hdsec.query;

import android.view.View;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

/**
 * Shows or hides the combine row and its divider together, so the two views never disagree.
 */
class ProductPairToggle implements ApiClient.ResultCallback<BaseResult> {
    final SingleProductDetailActivity activity;

    ProductPairToggle(SingleProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult result) {
        activity.findViewById(R.id.linear_combine).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.view_combine).setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        activity.findViewById(R.id.linear_combine).setVisibility(View.GONE);
        activity.findViewById(R.id.view_combine).setVisibility(View.GONE);
    }
}
