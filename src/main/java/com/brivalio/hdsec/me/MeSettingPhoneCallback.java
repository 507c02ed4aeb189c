/*
 * Receives the reply to the phone-setting request made from MeSettingActivity. On success it opens
 * BindPhoneNumActivity and passes the bound phone if there is one. On error it shows a permission
 * alert. Both paths dismiss the loading indicator first.
 */
package com.brivalio.hdsec.me;

import android.content.Intent;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

import org.apache.commons.lang3.StringUtils;

/**
 * 手机号设置，回调类
 */
class MeSettingPhoneCallback implements ApiClient.ResultCallback<BaseResult> {
    final MeSettingActivity activity;

    MeSettingPhoneCallback(MeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult r) {
        activity.dismissLoading();

        Intent intent = new Intent(activity, BindPhoneNumActivity.class);
        // isBlank treats null, empty and whitespace-only numbers alike, so no "phone" extra is
        // sent for any of them.
        if (!StringUtils.isBlank(activity.boundPhone)) {
            intent.putExtra("phone", activity.boundPhone);
        }
        // The bind screen's result returns to the activity under request code 5.
        activity.startActivityForResult(intent, 5);
    }

    @Override
    public void onError(String code, String msg) {
        activity.dismissLoading();
        activity.alert("功能权限尚未打开，请联系公司管理员。");
    }
}
