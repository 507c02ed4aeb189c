/*
 * Handles the answer to the custom report permission request sent by
 * IndexPresenter.openCustomReport. A non-null result whose result flag is true opens
 * CustomReportActivity. A false or null result, or an error, shows the permission dialog, removes
 * the "mfbb" entry from the index portal for the presenter's portalType, marks the "mfbb"
 * permission as "0" and reloads the index.
 */
package com.brivalio.hdsec.index;

import android.content.Intent;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.report.CustomReportActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;

class CustomReportCallback implements ApiClient.ResultCallback<BaseResult> {
    final IndexPresenter indexPresenter;

    CustomReportCallback(IndexPresenter indexPresenter) {
        this.indexPresenter = indexPresenter;
    }

    @Override
    public void onSuccess(BaseResult result) {
        // The null check sends a missing body down the denial path rather than throwing.
        if (result != null && result.result) {
            Intent intent = new Intent(indexPresenter.getHomeActivity(), CustomReportActivity.class);
            indexPresenter.launch(intent);
        } else {
            indexPresenter.showPermissionDenied();
            PrefStore.getInstance().removeIndexPortal("mfbb",indexPresenter.portalType,1);
            PrefStore.getInstance().updateUserPermission("mfbb", "0");
            // The reload is posted to the host activity's UI thread after both PrefStore updates,
            // so those changes are made before it starts.
            indexPresenter.fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    indexPresenter.reloadIndex();
                }
            });
        }
    }

    @Override
    public void onError(String errorCode, String message) {
        indexPresenter.showPermissionDenied();
        PrefStore.getInstance().removeIndexPortal("mfbb",indexPresenter.portalType,1);
        PrefStore.getInstance().updateUserPermission("mfbb", "0");
        indexPresenter.fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                indexPresenter.reloadIndex();
            }
        });
    }
}
