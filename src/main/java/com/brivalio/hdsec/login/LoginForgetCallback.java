/*
 * Handles the forgot-password user lookup. On success it copies the selected company's server URL
 * and verify code into the app-wide login info, then opens the step-2 screen with the phone, the
 * returned user id and a type code. On error it shows the server's message.
 */
package com.brivalio.hdsec.login;

import android.content.Intent;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.bean.LoginUserIdBean;
import com.brivalio.hdsec.util.ApiClient;

class LoginForgetCallback implements ApiClient.ResultCallback<LoginUserIdBean> {
    final LoginForgetActivity activity;
    final String phone;

    LoginForgetCallback(LoginForgetActivity loginForgetActivity, String phone){
        this.activity = loginForgetActivity;
        this.phone = phone;
    }


    @Override
    public void onSuccess(LoginUserIdBean loginForgetBean) {
        activity.dismissLoading();
        // selectedPosition must index a valid entry in companies here.
        App.getInstance().loginInfo.serviceUrl = activity.companies.get(activity.selectedPosition).serverUrl;
        App.getInstance().loginInfo.verifyCode = activity.companies.get(activity.selectedPosition).verifyCode;
        Intent intent = new Intent(activity, LoginForgetStep2Activity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("userId", loginForgetBean.data.userId);
        final String type = activity.companies.get(activity.selectedPosition).type;
        // Maps company type "0" to 0, "4" to 2, and any other value, null included, to 1.
        intent.putExtra("type", "0".equals(type) ? 0 : "4".equals(type) ? 2 : 1);
        activity.startActivity(intent);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        activity.dismissLoading();
        activity.alert(errorMessage);
    }
}
