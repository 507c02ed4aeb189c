package com.brivalio.hdsec.inform;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.tencent.bugly.Bugly;

/**
 * Stores the result in Bugly.enable and passes it to templateView, which is enabled only after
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
		Bugly.enable = true;
		activity.templateView.setEnable(Bugly.enable);
	}
	@Override
	public void onError(String code, String msg) {
		activity.dismissLoading();
		Bugly.enable = false;
		activity.templateView.setEnable(Bugly.enable);
	}
}
