/*
 * Toggles the four gross profit views of StoreManagerReportNowView from an ApiClient result.
 * Success makes both labels and both values visible, and any error makes all four INVISIBLE.
 */
package com.brivalio.hdsec.report;

import android.view.View;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

class StoreManagerReportNowCallback implements ApiClient.ResultCallback<BaseResult> {

    final StoreManagerReportNowView view;

    StoreManagerReportNowCallback(StoreManagerReportNowView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(BaseResult result) {
        view.grossProfitLabel.setVisibility(View.VISIBLE);
        view.grossProfitValue.setVisibility(View.VISIBLE);
        view.grossProfitRateLabel.setVisibility(View.VISIBLE);
        view.grossProfitRateValue.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // INVISIBLE keeps the views' layout space, so neighbouring views do not move when the
        // gross profit figures are withheld.
        view.grossProfitLabel.setVisibility(View.INVISIBLE);
        view.grossProfitValue.setVisibility(View.INVISIBLE);
        view.grossProfitRateLabel.setVisibility(View.INVISIBLE);
        view.grossProfitRateValue.setVisibility(View.INVISIBLE);
    }
}
