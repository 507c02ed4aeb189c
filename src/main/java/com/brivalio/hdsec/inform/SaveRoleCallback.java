package com.brivalio.hdsec.inform;

import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

/**
 * Stores the save result in activity.mayPublish: true on success, false on error. Loading is dismissed
 * either way.
 */
class SaveRoleCallback implements ApiClient.ResultCallback<BaseResult>{
	final InformMainActivity activity;

	SaveRoleCallback(final InformMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseResult t) {
		BaseActivity baseActivity = (BaseActivity) activity.getContext();
		baseActivity.dismissLoading();
		activity.mayPublish = true;
	}
	@Override
	public void onError(String code, String msg) {
		BaseActivity baseActivity = (BaseActivity) activity.getContext();
		baseActivity.dismissLoading();
		activity.mayPublish = false;
	}
}
