/*
 * Handles the password-reset response. On success it shows the reset-succeeded toast, closes the
 * forgot-password and step-2 screens through their static helpers, and finishes itself. On error
 * it shows the server's message.
 */
package com.brivalio.hdsec.login;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.ToastUtil;

class LoginForgetStep3Callback implements ApiClient.ResultCallback<BaseResult> {
    final LoginForgetStep3Activity activity;
    LoginForgetStep3Callback(LoginForgetStep3Activity loginForgetStep3Activity){
        activity = loginForgetStep3Activity;
    }

    @Override
    public void onSuccess(BaseResult baseResult) {
        // The loading indicator is dismissed first on both paths.
        activity.dismissLoading();
        ToastUtil.getInstance().showToast(activity, "重置密码成功");
        LoginForgetActivity.finishActivity();
        LoginForgetStep2Activity.closeActivity();
        activity.finish();
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        activity.dismissLoading();
        activity.alert(errorMessage);
    }
}
