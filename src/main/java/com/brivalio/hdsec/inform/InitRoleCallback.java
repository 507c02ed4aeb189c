package com.brivalio.hdsec.inform;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

/**
 * Stores the result in activity.mayPublish and passes it to templateView, which is enabled only after
 * success.
 */
class InitRoleCallback implements ApiClient.ResultCallback<BaseResult>{
	final InformMainActivity activity;

	InitRoleCallback(final InformMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseResult t) {
		activity.dismissLoading();
		activity.mayPublish = true;
		activity.templateView.setEnable(activity.mayPublish);
	}
	@Override
	public void onError(String code, String msg) {
		activity.dismissLoading();
		activity.mayPublish = false;
		activity.templateView.setEnable(activity.mayPublish);
	}
}
