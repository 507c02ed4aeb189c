/*
 * Request callback on the product detail screen that ties views llyt_other_stock and
 * view_other_stock_divider to a request outcome. The response body is not inspected.
 */
package com.brivalio.hdsec.query;

import android.view.View;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

/**
 * Shows or hides the other-stores stock row and its divider together, so the two views never disagree.
 */
class ProductPairToggle implements ApiClient.ResultCallback<BaseResult> {
    final SingleProductDetailActivity activity;

    ProductPairToggle(SingleProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult result) {
        // Both views are looked up with findViewById on the activity at callback time, so they
        // resolve only after its content view has been set.
        activity.findViewById(R.id.llyt_other_stock).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.view_other_stock_divider).setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // Error code and message are ignored, so every onError call leaves both views gone.
        activity.findViewById(R.id.llyt_other_stock).setVisibility(View.GONE);
        activity.findViewById(R.id.view_other_stock_divider).setVisibility(View.GONE);
    }
}
