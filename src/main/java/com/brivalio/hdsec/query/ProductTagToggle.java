package com.brivalio.hdsec.query;

import android.view.View;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

/**
 * Shows or hides the tag title and the tag content together, so a title never appears without its
 * content.
 */
class ProductTagToggle implements ApiClient.ResultCallback<BaseResult> {
    final SingleProductDetailActivity activity;

    ProductTagToggle(SingleProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult result) {
        activity.findViewById(R.id.title_list).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.tag_content).setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        activity.findViewById(R.id.title_list).setVisibility(View.GONE);
        activity.findViewById(R.id.tag_content).setVisibility(View.GONE);
    }
}
