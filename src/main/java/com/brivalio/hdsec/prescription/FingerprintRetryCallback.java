/*
 * Runs after the face-verification query fails with code 2000 or 1000. A successful fingerprint
 * parameter query starts on-device fingerprint checking. Codes 2000 or 1000 skip that check and
 * continue the audit directly, and other errors only show a message. The activity and the approve
 * flag come from the wrapped FaceVerifyCallback.
 */
package com.brivalio.hdsec.prescription;

import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.net.StatusCallback;
import com.brivalio.hdsec.util.CommonUtils;

import retrofit2.Call;
import retrofit2.Response;

class FingerprintRetryCallback extends StatusCallback<BaseResult2> {
    final FaceVerifyCallback callback;

    FingerprintRetryCallback(FaceVerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Call<BaseResult2> call, Response<BaseResult2> response) {
        callback.activity.dismissLoading();
        callback.activity.checkFingerprint(callback.approve);
    }

    @Override
    public void onError(int code, String msg) {
        callback.activity.dismissLoading();
        if (code == 2000 || code == 1000) {
            if (callback.activity.dialog != null) callback.activity.dialog.dismiss();
            // approve true goes on to signing or image generation; false submits the rejection
            // straight away.
            if (callback.approve)
                callback.activity.openSignOrGenerate();
            else callback.activity.rejectPrescription();
        } else
            callback.activity.toast(CommonUtils.isEmptyOrNull(msg) ? "请求失败，请稍候重试" : msg);

    }
}
