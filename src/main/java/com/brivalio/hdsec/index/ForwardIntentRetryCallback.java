/*
 * Launches the stored intent on success. Any error code revokes ygyj, takes its portal out of list
 * 1 for the current portal type, queues an index reload on the UI thread while a fragment is
 * attached, and sends what 201 with a prompt title and message through the handler.
 */
package com.brivalio.hdsec.index;

import android.os.Message;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;

class ForwardIntentRetryCallback implements ApiClient.ResultCallback<BaseResult> {

    final IndexPresenter presenter;
    final android.content.Intent intent;

    ForwardIntentRetryCallback(IndexPresenter presenter, android.content.Intent intent) {

        this.presenter = presenter;
        this.intent = intent;
    }

    @Override
    public void onSuccess(BaseResult object) {


        this.presenter.launch(this.intent);
    }

    @Override
    public void onError(String code, String message) {


        PrefStore.getInstance().updateUserPermission("ygyj", "0");
        PrefStore.getInstance().removeIndexPortal("ygyj", this.presenter.portalType, 1);
        if (this.presenter.fragment != null) {
            this.presenter.fragment.getActivity().runOnUiThread(() -> {
                // Checked again inside the runnable since it runs after the outer check and the
                // fragment may be gone by then.
                if (this.presenter.fragment != null) {
                    this.presenter.reloadIndex();
                }

            });
        }

        Message msg = this.presenter.handler.obtainMessage();
        msg.what = 201;
        msg.obj = new Object[]{"提示", "功能权限尚未打开，请联系公司管理员。"};
        this.presenter.handler.sendMessage(msg);
    }
}
