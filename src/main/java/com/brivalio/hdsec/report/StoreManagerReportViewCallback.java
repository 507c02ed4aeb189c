/*
 * Shows the tvMleLabel view and the rlytContainer2 container of StoreManagerReportView when the
 * ApiClient call succeeds, and removes both on any error.
 */
package com.brivalio.hdsec.report;

import android.view.View;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

class StoreManagerReportViewCallback implements ApiClient.ResultCallback<BaseResult> {

    final StoreManagerReportView view;

    StoreManagerReportViewCallback(StoreManagerReportView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(BaseResult result) {
        view.tvMleLabel.setVisibility(View.VISIBLE);
        view.rlytContainer2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // GONE takes the views out of layout, so the space they held collapses, unlike the
        // INVISIBLE used elsewhere.
        view.tvMleLabel.setVisibility(View.GONE);
        view.rlytContainer2.setVisibility(View.GONE);
    }
}
