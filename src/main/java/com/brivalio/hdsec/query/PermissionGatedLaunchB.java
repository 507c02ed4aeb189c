package com.brivalio.hdsec.query;

import android.content.Intent;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

/**
 * 畅销排行: starts the given intent and logs the visit when the permission check succeeds,
 * otherwise shows an alert.
 */
class PermissionGatedLaunchB implements ApiClient.ResultCallback<BaseResult> {
    final MdseQueryActivity activity;
    final Intent intent;

    PermissionGatedLaunchB(MdseQueryActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onSuccess(BaseResult result) {
        activity.startActivity(intent);
        activity.insertLog("商品速查", "畅销排行");
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        activity.alert("功能权限尚未打开，请联系公司管理员。");
    }
}
