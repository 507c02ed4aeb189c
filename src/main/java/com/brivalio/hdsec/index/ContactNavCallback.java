/*
 * Handles a permission check for contacts: success makes the presenter launch ContactActivity from
 * the home activity, and any error shows the permission-denied notice.
 */
package com.brivalio.hdsec.index;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.contacts.ContactActivity;
import com.brivalio.hdsec.util.ApiClient;

class ContactNavCallback implements ApiClient.ResultCallback<BaseResult> {

    final IndexPresenter presenter;

    ContactNavCallback(IndexPresenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseResult object) {


        this.presenter.launch(new android.content.Intent(this.presenter.getHomeActivity(), ContactActivity.class));
    }

    @Override
    public void onError(String code, String message) {

        // Code and message are ignored; every failure counts as denied.
        this.presenter.showPermissionDenied();
    }
}
