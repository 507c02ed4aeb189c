/*
 * Handles the answer to the "spsc" permission request sent by IndexPresenter.openMdseQuery. Both
 * paths first hide the loading indicator that openMdseQuery showed. A true result opens
 * MdseQueryActivity. A false result or an error marks the "spsc" permission as "0", removes the
 * "spsc" index entry for the presenter's portalType, posts reloadIndex to the UI thread and then
 * shows the permission dialog.
 */
package com.brivalio.hdsec.index;

import android.content.Intent;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.query.MdseQueryActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;

class MdseQueryCallback implements ApiClient.ResultCallback<BaseResult> {
    final IndexPresenter indexPresenter;

    MdseQueryCallback(IndexPresenter indexPresenter) {
        this.indexPresenter = indexPresenter;
    }

    @Override
    public void onSuccess(BaseResult result) {
        // Done first on both paths, since openMdseQuery leaves the indicator up for non-admin
        // users.
        indexPresenter.hideLoading();
        if (result.result) {
            Intent intent = new Intent(indexPresenter.getHomeActivity(), MdseQueryActivity.class);
            indexPresenter.launch(intent);
        } else {
            PrefStore.getInstance().updateUserPermission("spsc", "0");
            PrefStore.getInstance().removeIndexPortal("spsc",indexPresenter.portalType,0);
            indexPresenter.fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    indexPresenter.reloadIndex();
                }
            });
            indexPresenter.showPermissionDenied();
        }
    }

    @Override
    public void onError(String errorCode, String message) {
        indexPresenter.hideLoading();
        PrefStore.getInstance().updateUserPermission("spsc", "0");
        PrefStore.getInstance().removeIndexPortal("spsc",indexPresenter.portalType,0);
        indexPresenter.fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                indexPresenter.reloadIndex();
            }
        });
        indexPresenter.showPermissionDenied();
    }
}
