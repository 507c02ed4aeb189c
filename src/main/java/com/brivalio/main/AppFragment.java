/*
 * Builds a menu screen whose tiles open feature activities, some of them only after a permission
 * check. onCreateView inflates the layout once and returns the same cached root view on later
 * calls. initViews runs only on that first inflation and routes each tile's click to this
 * fragment's onClick. The enterprise-notice and contacts tiles first call
 * CommonUtils.checkAdminStatus: an admin goes straight in, while anyone else triggers a server
 * role query whose success callback opens the activity and whose error callback shows a
 * no-permission dialog. onResume sets the two indicator dots from stored preference values each
 * time the screen returns.
 */
package com.brivalio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.apply.NewsFlashActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.base.BaseFragment;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.contacts.ContactActivity;
import com.brivalio.hdsec.inform.InformMainActivity;
import com.brivalio.hdsec.sign.SignActivity;

import net.tsz.afinal.http.AjaxParams;

public class AppFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;

	RelativeLayout signLayout, appTrainLayout, speedBroadLayout, dbsxLayout;

	private ImageView publishPointImage, publishPointSignImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across view recreation, so the views and listeners set up in
		// initViews stay valid and are attached only once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.apply_main_activity, container, false);
			initViews();
		}
		// A view can have only one parent, and the framework throws when adding a child that is
		// still attached, so the cached root is detached from its previous container first.
		ViewGroup parent=(ViewGroup)rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		initData();
		return rootView;
	}

	private void initViews() {
		signLayout = rootView.findViewById(R.id.rlyt_sign);
		appTrainLayout = rootView
				.findViewById(R.id.appTrainRl);
		speedBroadLayout = rootView
				.findViewById(R.id.speedBroadRl);
		dbsxLayout = rootView.findViewById(R.id.dbsxRl);
		publishPointImage = rootView.findViewById(R.id.publishPointiv);
		publishPointSignImage = rootView.findViewById(R.id.publishPointivSign);
		rootView.findViewById(R.id.qytzRl).setOnClickListener(this);
		signLayout.setOnClickListener(this);
		appTrainLayout.setOnClickListener(this);
		speedBroadLayout.setOnClickListener(this);
		dbsxLayout.setOnClickListener(this);
		rootView.findViewById(R.id.rlyt_sign).setOnClickListener(this);
	}

	private void initData() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Four ids are handled here. Sign opens SignActivity with no permission check, and the
		// news tile is started with request code 3.
		switch (v.getId()) {
		case R.id.appTrainRl:
			openContacts();
			break;
		case R.id.qytzRl:
			openEnterpriseNotice();
			break;
		case R.id.rlyt_sign://简单签到
			intent = new Intent(getActivity(), SignActivity.class);
			startActivity(intent);
			break;
		case R.id.speedBroadRl:
			intent = new Intent(getActivity(), NewsFlashActivity.class);
			startActivityForResult(intent, 3);
			break;
		}
	}

	/**
	 * Admins clear the "qytz" new flag and open InformMainActivity at once. Other users post their
	 * customer, user and role ids with report id 227, and the callback chosen decides the outcome.
	 */
	private void openEnterpriseNotice(){
		CommonUtils.checkAdminStatus(isAdmin -> {
				if (isAdmin) {
					PrefStore.getInstance().setNewFlag("qytz", false);
					startActivity(new Intent(getActivity(), InformMainActivity.class));
				} else {
					AjaxParams params = new AjaxParams();

					params.put("customerId", PrefStore.getInstance().get("key_customerid"));
					params.put("userId", PrefStore.getInstance().get("key_userid"));
					params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
					params.put("reportId", "227");

					// Success grants access without inspecting the result, so the decision rests
					// entirely on which callback ApiClient invokes.
					new ApiClient<BaseResult>().postWithCallback("http://portal.example:8080/service/" + "/userrole/getuserreportrole", params, new ApiClient.ResultCallback<BaseResult>() {
								@Override
								public void onSuccess(BaseResult result) {
									// The new flag is cleared on both granted paths before the
									// activity starts.
									PrefStore.getInstance().setNewFlag("qytz", false);
									startActivity(new Intent(getActivity(), InformMainActivity.class));
								}

								@Override
								public void onError(String code, String message) {
									// The dialog gets a null listener, so dismissing it triggers
									// nothing further.
									new HdsecDialog(getActivity()).showMessageDialog("温馨提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员", (HdsecDialog.ResultListener) null);
								}
							}, BaseResult.class);
				}
		});
	}
	/**
	 * 通讯录权限
	 */
	public void openContacts(){
		// Same admin-or-server pattern as openEnterpriseNotice, but the query is sent to the
		// single-item role endpoint with sourceType, sourceId and code values, and no new flag is
		// touched.
		CommonUtils.checkAdminStatus(isAdmin -> {
				if (isAdmin) {
					startActivity(new Intent(getActivity(), ContactActivity.class));
				} else {
					AjaxParams params = new AjaxParams();

					String userid = PrefStore.getInstance().get("key_userid");
					String mCustomerId = PrefStore.getInstance().get("key_customerid");
					String userGroupId = PrefStore.getInstance().get("key_usergroupid");
					params.put("userId", userid);
					params.put("customerId", mCustomerId);
					params.put("roleId", userGroupId);
					params.put("sourceType", "report");
					params.put("sourceId", "txl");
					params.put("code", "90012");

					new ApiClient<BaseResult>().postWithCallback("http://portal.example:8080/service/" + "/singleItem/getuserrole", params, new ApiClient.ResultCallback<BaseResult>() {
								@Override
								public void onSuccess(BaseResult result) {
									startActivity(new Intent(getActivity(), ContactActivity.class));
								}

								@Override
								public void onError(String code, String message) {
									new HdsecDialog(getActivity()).showMessageDialog("温馨提示", "抱歉，您的账号没有开通此功能的权限，请联系企业管理员", null);
								}
							}, BaseResult.class);
				}
		});
	}
	@Override
	public void onPause()
	{
	    super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		String isFirstSign=PrefStore.getInstance().get("key_first_sign");
		String xmkb = PrefStore.getInstance().get("key_xmkb_new");
		LogUtil.logInfo(getClass(), "firstSign:"+isFirstSign);
		// Only the exact string "0" hides a dot. Any other value, including null, shows it; for
		// example, a missing key_first_sign leaves the sign dot visible.
		if("0".equals(isFirstSign)) publishPointSignImage.setVisibility(View.GONE);
		else publishPointSignImage.setVisibility(View.VISIBLE);
		if ("0".equals(xmkb)) publishPointImage.setVisibility(View.GONE);
		else publishPointImage.setVisibility(View.VISIBLE);
	}
	/*更新小点点*/
	public void setPublishPointVisible(boolean isVisible){
		if(isVisible)
			publishPointImage.setVisibility(View.VISIBLE);
		else publishPointImage.setVisibility(View.GONE);
	}
}
