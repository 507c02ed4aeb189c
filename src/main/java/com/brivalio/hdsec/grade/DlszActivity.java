/*
 * Login settings screen that links to the login page and a help page. For administrators only, it
 * also shows a login code fetched from the server, with a refresh button. Admin status is read
 * from local storage when the screen opens and checked again through CommonUtils before each
 * manual refresh.
 */
package com.brivalio.hdsec.grade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.DataMap;
import com.brivalio.hdsec.login.LoginActivity;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.util.CommonUtils;

import net.tsz.afinal.http.AjaxParams;

public class DlszActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout refreshLL;
	private TextView refreshTv;
	private TextView refreshResultTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlsz_activity);
		setTitleText("登录设置");
		findViewById(R.id.llyt_login_setting).setOnClickListener(this);
		findViewById(R.id.llyt_help).setOnClickListener(this);
		refreshLL = findViewById(R.id.refreshLL);
		refreshTv = findViewById(R.id.refreshTv);
		refreshResultTv = findViewById(R.id.refreshResultTv);

		// Administrators see the code panel and get a first fetch right away; for anyone else,
		// getData is never called.
		if (LocalStorageUtils.getInstance().get("key_isadmin").equals("1")) {
			refreshLL.setVisibility(View.VISIBLE);
			refreshTv.setOnClickListener(this);
			getData();
		} else {
			refreshLL.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.refreshTv:
			// The admin check runs again on each tap, so the stored flag alone is not enough to
			// refresh.
			CommonUtils.checkAdminStatus(new CommonUtils.AdminCheckCallback() {
				@Override
				public void onResult(boolean isAdmin) {
					if (isAdmin) {
						getData();
					} else {
						alert("抱歉，您不是小蜜管理员");
					}
				}
			});
			break;
		case R.id.llyt_login_setting:
			intent.setClass(DlszActivity.this, LoginActivity.class);
			intent.putExtra("inType", 1);
			// Uses request code 101; a result of 101 from the login page closes this screen as
			// well.
			startActivityForResult(intent, 101);
			break;
		case R.id.llyt_help:
			intent.setClass(DlszActivity.this, MainActivity.class);
			// MainActivity loads the help page from a URL built on the app's prefix string
			// resource.
			intent.putExtra("url", getString(R.string.prefix)+ "myHdsec/help.html");
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 101) {
			// Passes the 101 result up so the caller also learns the login page finished that way.
			setResult(101);
			finish();
		}
	}

	/**
	 * Fetches the current login code for the stored user and customer ids and writes the
	 * response's "code" entry into refreshResultTv. On failure it shows the server message as a
	 * toast and logs the error code.
	 */
	public void getData() {
		AjaxParams mParams = new AjaxParams();
		String userId = LocalStorageUtils.getInstance().get("key_userid");
		String customerId = LocalStorageUtils.getInstance().get("key_customerid");
		String url = "http://app.example:8080/hdsec/mobileuser/getLoginCode";
		mParams.put("userId", userId);
		mParams.put("customerId", customerId);

		showLoading();
		new HttpUtils<DataMap>().get(url, mParams, new HttpUtils.HttpGetCallback<DataMap>() {
			@Override
			public void onSuccess(DataMap entity) {
				dismissLoading();
				refreshResultTv.setText(entity.data.get("code"));
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				dismissLoading();
				ToastUtil.getInstance().showToast(DlszActivity.this, strMsg);
				LogUtil.logError(getClass(), errorNo + " errorNo:" + strMsg);
			}
		}, DataMap.class);
	}
}
