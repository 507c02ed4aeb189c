/*
 * Handles a permission check for mail: success launches MailActivity from the home activity, and
 * any error shows the permission-denied notice.
 */
package com.brivalio.hdsec.index;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.mail.MailActivity;
import com.brivalio.hdsec.util.ApiClient;

class MailNavCallback implements ApiClient.ResultCallback<BaseResult> {

    final IndexPresenter presenter;

    MailNavCallback(IndexPresenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseResult object) {


        this.presenter.launch(new android.content.Intent(this.presenter.getHomeActivity(), MailActivity.class));
    }

    @Override
    public void onError(String code, String message) {

        // Every error takes this path, whatever its code.
        this.presenter.showPermissionDenied();
    }
}
