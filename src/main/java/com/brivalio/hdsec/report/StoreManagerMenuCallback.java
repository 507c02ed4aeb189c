/*
 * Shows the store manager activity's menu text with a fixed label when the ApiClient call
 * succeeds, and hides it on any error. The result body and error details are not read.
 */
package com.brivalio.hdsec.report;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

class StoreManagerMenuCallback implements ApiClient.ResultCallback<BaseResult> {

    final StoreManagerReportActivity activity;

    StoreManagerMenuCallback(StoreManagerReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult result) {
        activity.showMenuText("编辑指标");
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        activity.hideMenuText();
    }
}
