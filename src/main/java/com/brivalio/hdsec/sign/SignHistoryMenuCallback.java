/*
 * Handles the result of an ApiClient request for the sign-history screen. On success it shows a
 * fixed menu label, and on any error it hides the menu text; neither path reads the response.
 */
package com.brivalio.hdsec.sign;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

class SignHistoryMenuCallback implements ApiClient.ResultCallback<BaseResult> {

    final SignHistoryActivity activity;

    SignHistoryMenuCallback(SignHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult result) {
        activity.showMenuText("切换员工");
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        activity.hideMenuText();
    }
}
