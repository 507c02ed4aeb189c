/*
 * Receives the reply to the phone-setting request from the profile screen, MyDataActivity. On
 * success it opens BindPhoneNumActivity and passes the current mobile number when set. On error it
 * shows a permission alert. The loading indicator is dismissed on both paths.
 */
package com.brivalio.hdsec.me;

import android.content.Intent;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

import org.apache.commons.lang3.StringUtils;

/**
 * 我的资料，手机号设置，回调类
 */
class MyDataPhoneCallback implements ApiClient.ResultCallback<BaseResult> {
    final MyDataActivity activity;

    MyDataPhoneCallback(MyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult r) {
        activity.dismissLoading();

        Intent intent = new Intent(activity, BindPhoneNumActivity.class);
        // A null, empty or whitespace-only number is left out of the intent.
        if (!StringUtils.isBlank(activity.mobileNo)) {
            intent.putExtra("phone", activity.mobileNo);
        }
        // Request code 5 identifies this result when it returns to MyDataActivity.
        activity.startActivityForResult(intent, 5);
    }

    @Override
    public void onError(String code, String msg) {
        activity.dismissLoading();
        activity.alert("功能权限尚未打开，请联系公司管理员。");
    }
}
