/*
 * Switches BreachStoreDetailActivity's section between its normal layouts and their disabled
 * placeholders, based on how a request ends. Success shows rlytMl and llytMl2 and hides the two
 * disabled views, and any error does the reverse. The result body is never read.
 */
package com.brivalio.hdsec.breach;

import android.view.View;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

class StoreDetailCallback implements ApiClient.ResultCallback<BaseResult> {

    final BreachStoreDetailActivity activity;

    StoreDetailCallback(BreachStoreDetailActivity a) {
        activity = a;
    }

    @Override
    public void onSuccess(BaseResult obj) {
        activity.rlytMl.setVisibility(View.VISIBLE);
        activity.llytMl2.setVisibility(View.VISIBLE);
        activity.rlytMlDisable.setVisibility(View.GONE);
        activity.rlytMlDisable2.setVisibility(View.GONE);
    }

    @Override
    public void onError(String status, String msg) {
        activity.rlytMl.setVisibility(View.GONE);
        activity.llytMl2.setVisibility(View.GONE);
        activity.rlytMlDisable.setVisibility(View.VISIBLE);
        activity.rlytMlDisable2.setVisibility(View.VISIBLE);
    }
}
