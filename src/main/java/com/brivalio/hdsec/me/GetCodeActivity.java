/*
 * Binds or rebinds the mobile number passed in the launching intent: it sends an SMS verification
 * code to that number, then submits the code the user typed. Each send and submit picks its
 * backend path from the stored login-version preference. When that value equals "2", a
 * picture-code dialog must be filled first and the merchant Retrofit API is used; otherwise form
 * posts go through ApiClient with the user and customer ids from preferences. A 60-second
 * countdown blocks the send button after each successful send, and the saved send time lets a
 * reopened screen resume the remaining wait.
 */
package com.brivalio.hdsec.me;

import net.tsz.afinal.http.AjaxParams;
import org.apache.commons.lang3.StringUtils;
import retrofit2.Call;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseMerchantBean;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.net.CodeCallback;
import com.brivalio.hdsec.net.MerchantAccountApi;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 获取随机码
 */
public class GetCodeActivity extends BaseActivity implements View.OnClickListener {
	
	EditText verifyCodeEdit;
	
	TextView phoneHintText;
	
	TextView getCodeButton;
	
	TextView submitButton;
	
	TextView backButton;
	
	private String phone;
	
	private Dialog imageCodeDialog;
	
	private ImageView imageCodeView;
	
	private EditText imageCodeEdit;
	
	/**
	 * Both onFinish and onCreate replace this instance, so code must always reach the timer
	 * through this field rather than keep its own reference.
	 */
	CodeCountDownTimer countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
	
	/**
	 * 加载验证码
	 */
	private void loadImageCode() {
		// Memory and disk caching are both off, so each call, including a tap on the image,
		// fetches a fresh picture code for the current phone.
		com.bumptech.glide.Glide.with(this).load("http://gateway.example/businesses-gateway/merchant/1.0/verification/_createImgCode?mobile=" + phone)
				.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageCodeView);
	}
	
	/**
	 * Inner class so its callbacks can reach getCodeButton and re-register the activity as the
	 * button's listener.
	 */
	class CodeCountDownTimer extends CountDownTimer {
		
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			// Restores the listener that onTick removed, so the button can send again.
			getCodeButton.setOnClickListener(GetCodeActivity.this);
			getCodeButton.setText("获取验证码");
			cancel();
			// A new full-length timer is created so the next send waits a full 60 seconds, even if
			// this one was a shorter timer resumed in onCreate.
			countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Removing the listener, not disabling the view, blocks repeat sends while the text
			// keeps showing the remaining time.
			getCodeButton.setOnClickListener(null);
			// Integer division rounds seconds down: 59,600 ms shows as 59.
			getCodeButton.setText("短信已发送 " + millisUntilFinished / 1000 + "秒");
		}
	}
	
	/**
	 * Must run after setContentView; the activity handles clicks for send, submit and back.
	 */
	private void findView() {
		verifyCodeEdit = findViewById(R.id.accountEd);
		phoneHintText = findViewById(R.id.phoneTv);
		getCodeButton = findViewById(R.id.getCodeBtn);
		getCodeButton.setOnClickListener(this);
		submitButton = findViewById(R.id.btn_submit);
		backButton = findViewById(R.id.tv_back);
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	/**
	 * 发送短信
	 */
	private void sendVerifyCode() {

		showLoading();
		// In the "2" path imageCodeEdit comes from the dialog, so this branch relies on
		// showImageCodeDialog having created it first.
		if ("2".equals(PrefStore.getInstance().get("key_login_ver"))) {
			Map<String, String> params = new HashMap<>();
			params.put("code", imageCodeEdit.getText().toString());
			params.put("mobile", phone);
			MerchantAccountApi.Companion.create().sendVerificationCode(params).enqueue(new CodeCallback<BaseMerchantBean>() {
				@Override
				public void onError(int code, String message) {
					dismissLoading();
					toast(CommonUtils.isEmptyOrNull(message) ? "短信验证码发送失败，请重试" : message);
				}
				
				@Override
				public void onSuccess(Call<BaseMerchantBean> call, Response<BaseMerchantBean> response) {
					dismissLoading();
					// The dialog closes only on success, so after an error the user can correct
					// the picture code and retry.
					imageCodeDialog.dismiss();
					toast("短信验证码已发送");
					// The send time is stored so onCreate can resume the countdown if the screen
					// is reopened within a minute.
					PrefStore.getInstance().putValue("key_get_verify_code_time", String.valueOf(System.currentTimeMillis()));
					countDownTimer.start();
				}
			});
		} else {
			AjaxParams params = new AjaxParams();
			String userId = PrefStore.getInstance().get("key_userid");
			String customerId = PrefStore.getInstance().get("key_customerid");

			params.put("mobileNo", phone);
			params.put("userId", userId);
			params.put("customerId", customerId);

			showLoading();
			ApiClient<BaseResult> apiClient = new ApiClient<BaseResult>();
			// No picture code is sent here; the request carries the phone plus the user and
			// customer ids from preferences.
			apiClient.postWithCallback("http://api.example:8080/hdsec//mobileuser/getVerifyCode", params, new ApiClient.ResultCallback<BaseResult>() {
				@Override
				public void onSuccess(BaseResult baseResult) {
					dismissLoading();
					PrefStore.getInstance().putValue("key_get_verify_code_time", String.valueOf(System.currentTimeMillis()));
					countDownTimer.start();
				}
				
				@Override
				public void onError(String code, String message) {
					dismissLoading();
					toast(CommonUtils.isEmptyOrNull(message) ? "短信验证码发送失败，请重试" : message);
				}
			}, BaseResult.class);
		}
	}

	/**
	 * Posting with a 100 ms delay runs focus and keyboard requests after the current show call has
	 * been handled.
	 */
	private void focusAndShowKeyboard(final View v) {
		// 延时后获取焦点并弹出软键盘
		v.postDelayed(() -> {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }, 100);
	}
	
	private void showImageCodeDialog() {
		// The dialog is built once and reused; later calls only reload the picture and clear the
		// input.
		if (imageCodeDialog == null) {
			imageCodeDialog = new Dialog(this, R.style.NobackDialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_question_layout, null);
			imageCodeView = view.findViewById(R.id.codeIcon);
			imageCodeEdit = view.findViewById(R.id.codeValueEdit);
			// Tapping the picture fetches a new code if the current one is unreadable.
			imageCodeView.setOnClickListener(v -> loadImageCode());
			view.findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {

				@Override

				public void onClick(View v) {

					// An empty picture code stops here, before any request is made.
					if (CommonUtils.isEmptyOrNull(imageCodeEdit.getText().toString())) {
						toast("请输入验证码");
					} else {
						sendVerifyCode();
					}

				}

			});

			view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {

				@Override

				public void onClick(View v) {

					imageCodeDialog.dismiss();

				}

			});
			imageCodeDialog.setContentView(view);
		}
		// Each opening shows a new picture and an empty field, so an old entry is never paired
		// with a new image.
		loadImageCode();
		imageCodeEdit.setText("");
		imageCodeDialog.show();
		focusAndShowKeyboard(imageCodeEdit);
	}
	
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.getCodeBtn:
				// In the "2" path the SMS request waits until the picture code is confirmed in the
				// dialog; otherwise it goes out at once.
				if ("2".equals(PrefStore.getInstance().get("key_login_ver"))) {
					showImageCodeDialog();
				} else {
					sendVerifyCode();
				}

				break;


			case R.id.tv_back:
				finish();
				break;

			case R.id.btn_submit:
				String code = verifyCodeEdit.getText().toString();

				if (StringUtils.isBlank(code)) {
					// The listener is empty; the dialog only tells the user the SMS code is
					// missing.
					new HdsecDialog(this).showOptionalCancelDialog("提示", "请填写短信验证码", new HdsecDialog.ResultListener() {

						@Override

						public void onClick(boolean confirm) {

						}

					}, false);

				} else {
					// Same preference check as sendVerifyCode, so a code is verified on the
					// backend that sent it.
					if ("2".equals(PrefStore.getInstance().get("key_login_ver"))) {
						showLoading();
						Map<String, String> params = new HashMap<>();
						params.put("code", code);
						params.put("mobile", phone);
						MerchantAccountApi.Companion.create().changeMobile(params).enqueue(new CodeCallback<BaseMerchantBean>() {
							@Override
							public void onError(int code, String message) {
								dismissLoading();
								toast(CommonUtils.isEmptyOrNull(message) ? "绑定失败，请重试" : message);
							}

							@Override
							public void onSuccess(Call<BaseMerchantBean> call, Response<BaseMerchantBean> response) {
								dismissLoading();
								ToastUtil.getInstance().showToast(GetCodeActivity.this, "绑定成功");
								PrefStore.getInstance().putValue("key_merchant_account", phone);
								Intent intent = new Intent();
								intent.putExtra("phone", phone);
								// Result code 1 with the phone extra tells the caller the number
								// was bound; both branches return this.
								setResult(1, intent);
								finish();
							}
						});
					} else {
						AjaxParams params = new AjaxParams();
						String userId = PrefStore.getInstance().get("key_userid");
						String userName = PrefStore.getInstance().get("key_username");
						String customerId = PrefStore.getInstance().get("key_customerid");

						params.put("mobileNo", phone);
						params.put("userId", userId);
						params.put("verifyCode", code);
						params.put("customerId", customerId);
						params.put("userName", userName);
						// The device's Android id is sent as deviceToken along with the bind
						// request.
						params.put("deviceToken", CommonUtils.getAndroidId(this));

						ApiClient<BaseResult> apiClient = new ApiClient<BaseResult>();
						apiClient.postWithCallback("http://api.example:8080/hdsec//mobileuser/setVerifyCode", params, new ApiClient.ResultCallback<BaseResult>() {
							@Override
							public void onSuccess(BaseResult baseResult) {
								String r = String.valueOf(baseResult);
								LogUtil.logError(this.getClass(), "r:" + r);
								ToastUtil.getInstance().showToast(GetCodeActivity.this, "绑定成功");
								PrefStore.getInstance().putValue("key_merchant_account", phone);
								Intent intent = new Intent();
								intent.putExtra("phone", phone);
								setResult(1, intent);
								finish();
							}

							@Override
							public void onError(String code, String message) {
								// Known server codes each map to a specific toast; any other code
								// shows nothing.
								if (code.equals("100059")) {
									ToastUtil.getInstance().showToast(GetCodeActivity.this, "对应customerId, userId 的用户记录不存在");
								} else if (code.equals("100060")) {
									ToastUtil.getInstance().showToast(GetCodeActivity.this, "验证码不匹配");
								} else if (code.equals("100061")) {
									ToastUtil.getInstance().showToast(GetCodeActivity.this, "验证码已过期");
								} else if (code.equals("100057")) {
									ToastUtil.getInstance().showToast(GetCodeActivity.this, "手机号码已在系统里绑定，请使用其它手机号进行绑定");
								} else if (code.equals("100058")) {
									ToastUtil.getInstance().showToast(GetCodeActivity.this, "参数 customerId, userId, mobileNo, verifCode, userName 不能为空");
								}
							}
						}, BaseResult.class);
					}
				}
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_verify_code);
		TextView titleTV = findViewById(R.id.tv_title);
		phone = getIntent().getStringExtra("phone");
		// A missing type extra defaults to 0, which gives the bind title; any other value gives
		// the rebind title.
		if (getIntent().getIntExtra("type", 0) == 0) {
			titleTV.setText("绑定手机");
		} else {
			titleTV.setText("换绑手机");
		}
		// For 13812345678, prefix is "138" and suffix "5678", shown as 138****5678; the number
		// must have at least seven characters.
		String prefix = phone.substring(0, 3);
		String suffix = phone.substring(7, phone.length());
		findView();
		phoneHintText.setText("新的手机号码 : " + prefix + "****" + suffix);

		long remindTime = 1000 * 60; // 一分钟
		String getTimeTemp = PrefStore.getInstance().get("key_get_verify_code_time");
		long getTime;
		// A missing timestamp counts as 0, so the elapsed time exceeds a minute and no countdown
		// starts.
		if (!CommonUtils.isEmptyOrNull(getTimeTemp))
			getTime = Long.parseLong(getTimeTemp);
		else
			getTime = 0;
		long nowTime = System.currentTimeMillis();
		if (nowTime - getTime < remindTime) {
			// Example: sent 20,000 ms ago gives a 40,000 ms timer, so the button starts near 40
			// seconds. The timestamp is not tied to the phone number.
			countDownTimer = new CodeCountDownTimer(remindTime - (nowTime - getTime), 1000);
			countDownTimer.start();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from updating views after the activity is destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}
	
}
