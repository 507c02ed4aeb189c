/*
 * Handles the result of an ApiClient request for the release-meeting screen. On success it shows
 * the add drawable as that screen's menu. On any error it hides the menu text. The response body
 * is never read.
 */
package com.brivalio.hdsec.sign;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

class ReleaseMeetingMenuCallback implements ApiClient.ResultCallback<BaseResult> {

    final ReleaseMeetingMainActivity activity;

    ReleaseMeetingMenuCallback(ReleaseMeetingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult result) {
        activity.showMenu(R.drawable.add);
    }

    @Override
    public void onError(String error, String msg) {
        activity.hideMenuText();
    }
}
