/*
 * Handles a check made before opening a report: loading is hidden on both paths, and the report
 * opens on success or on any error except code 10005.
 */
package com.brivalio.hdsec.index;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;

class RefreshCallback implements ApiClient.ResultCallback<BaseResult> {

    final IndexPresenter presenter;

    RefreshCallback(IndexPresenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseResult result) {


        this.presenter.hideLoading();
        this.presenter.openReportByCode();
    }

    @Override
    public void onError(String code, String message) {


        this.presenter.hideLoading();
        // Only 10005 revokes: reportCode's permission becomes 0, its portal leaves list 0, the
        // fragment retries, the index reloads on the UI thread and denial is shown; code 500, for
        // example, falls to the else branch and opens the report.
        if ("10005".equals(code)) {
            PrefStore.getInstance().updateUserPermission(this.presenter.reportCode, "0");
            PrefStore.getInstance().removeIndexPortal(this.presenter.reportCode, this.presenter.portalType, 0);
            this.presenter.fragment.onRetry();
            this.presenter.fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    RefreshCallback.this.presenter.reloadIndex();
                }
            });
            this.presenter.showPermissionDenied();
        } else {
            this.presenter.openReportByCode();
        }

    }
}
