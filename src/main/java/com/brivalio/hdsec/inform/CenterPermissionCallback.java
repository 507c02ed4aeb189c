/*
 * Handles the reply to a permission check made for InformCenterActivity. On success it hides the
 * loading indicator and opens InformMainActivity; on error it hides the indicator and shows a
 * toast saying the user lacks permission for this feature.
 */
package com.brivalio.hdsec.inform;

import android.content.Intent;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

class CenterPermissionCallback implements ApiClient.ResultCallback<BaseResult> {
	final InformCenterActivity activity;

	CenterPermissionCallback(final InformCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseResult t) {
		activity.dismissLoading();
		activity.startActivity(new Intent(activity.getContext(), InformMainActivity.class));
	}

	@Override
	public void onError(String code, String msg) {
		activity.dismissLoading();
		activity.toast("暂无此功能权限，请联系管理员！");
	}
}
