/*
 * Handles the reply to the face-verification parameter query started by
 * PrescriptionDetailActivity.faceVerify. A successful reply opens the main screen with the audit
 * choice. Error codes 2000 or 1000 lead to a fingerprint parameter query, handled by
 * FingerprintRetryCallback. Any other error shows a message.
 */
package com.brivalio.hdsec.prescription;

import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.net.MedicalApi;
import com.brivalio.hdsec.net.StatusCallback;
import com.brivalio.hdsec.util.CommonUtils;

import retrofit2.Call;
import retrofit2.Response;

class FaceVerifyCallback extends StatusCallback<BaseResult2> {
    final PrescriptionDetailActivity activity;
    final boolean approve;

    FaceVerifyCallback(PrescriptionDetailActivity activity, boolean approve) {
        this.activity = activity;
        this.approve = approve;
    }

    @Override
    public void onSuccess(Call<BaseResult2> call, Response<BaseResult2> response) {
        activity.dismissLoading();
        activity.openMainTab(approve);
    }

    @Override
    public void onError(int code, String msg) {
        // The new callback is given this object so it can reach the same activity and approve
        // flag; loading stays shown until that query answers.
        if (code == 2000 || code == 1000) MedicalApi.Companion.create().isParamActive(1, "fingerPrint")
                .enqueue(new FingerprintRetryCallback(this));
        else {
            activity.dismissLoading();
            activity.toast(CommonUtils.isEmptyOrNull(msg) ? "请求失败，请稍候重试" : msg);
        }
    }
}
