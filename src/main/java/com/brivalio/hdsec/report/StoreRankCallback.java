/*
 * Locks the store rank activity's summary adapter when the ApiClient call fails and unlocks it on
 * success. Neither the result nor the error details are read.
 */
package com.brivalio.hdsec.report;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

class StoreRankCallback implements ApiClient.ResultCallback<BaseResult> {

    final StoreRankActivity activity;

    StoreRankCallback(StoreRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult result) {
        activity.summaryAdapter.setLocked(false);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        activity.summaryAdapter.setLocked(true);
    }
}
