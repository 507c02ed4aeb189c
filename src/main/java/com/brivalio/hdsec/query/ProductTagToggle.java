package com.brivalio.hdsec.query;

import android.view.View;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

/**
 * Shows or hides the supplier row and the divider above it together, so the row never appears without its
 * divider.
 */
class ProductTagToggle implements ApiClient.ResultCallback<BaseResult> {
    final SingleProductDetailActivity activity;

    ProductTagToggle(SingleProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult result) {
        activity.findViewById(R.id.rlyt_gys).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.view_admin_divider).setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        activity.findViewById(R.id.rlyt_gys).setVisibility(View.GONE);
        activity.findViewById(R.id.view_admin_divider).setVisibility(View.GONE);
    }
}
