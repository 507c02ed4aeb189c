/*
 * Second step of binding a phone: sends an SMS verification code to the number received from
 * BindPhoneNumActivity, then submits the code the user types back. A 60-second countdown disables
 * the send button after each request. The button is enabled again when time runs out or the send
 * fails. A successful submission ends with result 1 and the phone in the intent, which the caller
 * passes up.
 */
package com.brivalio.hdsec.grade;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.ToastUtil;

import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

/**
 * @category 获取验证码
 */
public class GetCodeActivity extends BaseActivity implements View.OnClickListener {
	private String phone;
	EditText codeEt;
	TextView showNumTv;
	TextView getCodeTv;
	TextView overTv;
	TextView iv_back;
	/**
	 * Counts down 60 seconds in 1-second ticks; the send handler, its failure callback and
	 * onDestroy all share it.
	 */
	MyCountDownTimer timer = new MyCountDownTimer(60000, 1000);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_code_activity);
		TextView title=(TextView) findViewById(R.id.titleTv);
		phone=getIntent().getStringExtra("phone");
		// The type extra only picks the title: 0 for binding, and any other value for changing a
		// number.
		int type=getIntent().getIntExtra("type",0);
		if(type==0){
			title.setText("绑定手机");
		}else{
			title.setText("换绑手机");
		}
		// Applies the same masking as the previous screen and assumes an 11-digit number, so
		// 13812345678 becomes 138****5678.
		String before=phone.substring(0,3);
		String end=phone.substring(7, phone.length());
		// The views must be looked up before showNumTv is used on the next line.
		findView();
		showNumTv.setText("新的手机号码 : "+before+"****"+end);
		 
	}

	private void findView() {
		codeEt=(EditText) findViewById(R.id.codeEt);
		showNumTv=(TextView) findViewById(R.id.showNumTv);
		getCodeTv=(TextView) findViewById(R.id.getCodeTv);
		getCodeTv.setOnClickListener(this);
		overTv=(TextView) findViewById(R.id.overTv);
		iv_back=(TextView) findViewById(R.id.iv_back);
		overTv.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.getCodeTv:
			AjaxParams mParams = new AjaxParams();
			String url = "http://app.example:8080/hdsec/mobileuser/getVerifyCode";
			String userId = LocalStorageUtils.getInstance().get("key_userid");
			String customerId = LocalStorageUtils.getInstance().get("key_customerid");
			mParams.put("mobileNo", phone);
	        mParams.put("userId", userId);
	        mParams.put("customerId", customerId);
			showLoading();
			// The countdown starts before the response arrives, so the button is locked while the
			// request is in flight.
			timer.start();
	        new HttpUtils<BaseResult>().get(url, mParams, new HttpUtils.HttpGetCallback<BaseResult>() {
				@Override
				public void onSuccess(BaseResult myGrade) {
					dismissLoading();
				}

				@Override
				public void onFailure(String errorNo,String strMsg) {
					dismissLoading();
					// On a failed send, the countdown stops and the button is restored at once
					// instead of after 60 seconds.
					timer.cancel();
					getCodeTv.setOnClickListener(GetCodeActivity.this);
					getCodeTv.setText("获取验证码");
					ToastUtil.getInstance().showToast(GetCodeActivity.this, "验证码发送失败，请重试");
				}
	        }, BaseResult.class);
			break;
		case R.id.overTv:
			// Holds the SMS code typed into codeEt.
			final String mobiles=codeEt.getText().toString();
			if(StringUtils.isBlank(mobiles)){
				new MyDialog(GetCodeActivity.this).showDialog("提示", "请填写短信验证码", new MyDialog.MyDialogCallback() {
					@Override
					public void onClick(boolean isConfirm) {
					}
				}, false);
			}else{
				AjaxParams mParams1 = new AjaxParams();
				String url1 = "http://app.example:8080/hdsec/mobileuser/setVerifyCode";
				String userId1 = LocalStorageUtils.getInstance().get("key_userid");
				String userName = LocalStorageUtils.getInstance().get("key_username");
				String customerId1= LocalStorageUtils.getInstance().get("key_customerid");
					mParams1.put("mobileNo", phone);
			        mParams1.put("userId", userId1);
			        mParams1.put("verifyCode", mobiles);
			        mParams1.put("customerId", customerId1);

			        mParams1.put("userName", userName);
			        // Submits the number, the typed code and the stored user id, customer id and
			        // user name; the server checks the code.
			        new HttpUtils<BaseResult>().get(url1, mParams1, new HttpUtils.HttpGetCallback<BaseResult>() {
						@Override
						public void onSuccess(BaseResult result) {
							LogUtil.logError(getClass(), "r:" + result);
							ToastUtil.getInstance().showToast(GetCodeActivity.this, "绑定成功");
							Intent intent=new Intent();
							intent.putExtra("phone", phone);
							// Result 1 with the phone tells BindPhoneNumActivity that the binding
							// succeeded.
							setResult(1, intent);
							finish();
						}

						@Override
						public void onFailure(String errorNo,String strMsg) {
							// Known server error codes are turned into specific toast messages.
							if (errorNo.equals("100059")) {
								ToastUtil.getInstance().showToast(GetCodeActivity.this, "对应customerId, userId 的用户记录不存在");
							} else if (errorNo.equals("100060")) {
								ToastUtil.getInstance().showToast(GetCodeActivity.this, "验证码不匹配");
							} else if (errorNo.equals("100061")) {
								ToastUtil.getInstance().showToast(GetCodeActivity.this, "验证码已过期");
							} else if (errorNo.equals("100057")) {
								ToastUtil.getInstance().showToast(GetCodeActivity.this, "手机号码已在系统里绑定，请使用其它手机号进行绑定");
							} else if (errorNo.equals("100058")) {
								ToastUtil.getInstance().showToast(GetCodeActivity.this, "参数 customerId, userId, mobileNo, verifCode, userName 不能为空");
							}
						}
			        }, BaseResult.class);
				}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so pending ticks do not update the views of a destroyed activity.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 发送验证码后的倒计时，期间不可再次获取
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Clearing the listener on every tick keeps the button unclickable for the whole
			// countdown. The label shows whole seconds left; for example, 42300 ms remaining reads
			// 42.
			getCodeTv.setOnClickListener(null);
			getCodeTv.setText("短信已发送 " + millisUntilFinished / 1000 + "秒");
		}
		@Override
		public void onFinish() {
			// Restores the listener and the label so that another code can be requested.
			getCodeTv.setOnClickListener(GetCodeActivity.this);
			getCodeTv.setText("获取验证码");
			this.cancel();
		}
	}
}
