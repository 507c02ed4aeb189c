/*
 * Gesture lock screen with two modes, chosen by the "isChangePwd" extra: checking the saved
 * pattern before it is replaced, or unlocking the app under a login title. In unlock mode,
 * onCreate shows the user name and starts a background account-status query, and a failed query
 * logs the user out. setupGestureView builds the pattern view around the stored pattern. A correct
 * pattern either opens GestureRePwdActivity in change mode, or marks the screen verified, stamps
 * App.lastVerifyTime and may open HomeActivity. finish() only proceeds once changePwdMode or
 * verified is true, so each exit path sets one of them first.
 */
package com.brivalio.hdsec.security;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.security.widget.GestureContentView;
import com.brivalio.hdsec.security.widget.GestureDrawline;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.main.HomeActivity;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class GesturePwdActivity extends BaseActivity implements View.OnClickListener {
	private GestureContentView gestureContentView;
	private TextView tipText;
	/**
	 * True in change mode and also set just before any logOut call; with verified, it is what lets
	 * finish() close this screen.
	 */
	private boolean changePwdMode = false;
	/**
	 * Set only after a correct pattern in unlock mode.
	 */
	private boolean verified = false;
	private FrameLayout gestureContainer;

	/**
	 * Only a non-empty result whose first cell is "1" reaches onNext. For example, [["0"]] or an
	 * empty array is sent to onError, which shows the disabled-account toast and logs out.
	 */
	private void checkAccountDisabled() {
		showLoading();

		// Runs the request on Schedulers.io() and delivers results on the main thread, so the callbacks can
		// touch views.
		Observable.create((Observable.OnSubscribe<String[][]>) subscriber -> {
			ApiClient apiClient = new ApiClient<Object[]>();
			String[][] output = apiClient.queryTable("isUserDisable", null);
			if (CommonUtils.isEmptyArray(output) ||
					!"1".equals(output[0][0])) {
				subscriber.onError(new Throwable(""));
			} else {
				subscriber.onNext(output);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<String[][]>() {
					@Override
					public void onError(Throwable e) {
						dismissLoading();
						ToastUtil.getInstance().showToast(GesturePwdActivity.this, "账户已被禁用，请联系管理员");
						// Set before logOut so that finish() no longer holds this screen open.
						changePwdMode = true;
						logOut(0);
					}

					@Override
					public void onCompleted() {
						dismissLoading();
					}

					@Override
					public void onNext(String[][] output) {
						if ("0".equals(output[0][0])) {
							ToastUtil.getInstance().showToast(GesturePwdActivity.this, "账户已被禁用，请联系管理员");
							logOut(0);
						}
					}
				});

	}


	/**
	 * tipText must already be assigned, because checkedFail writes to it. The stored gesture
	 * password is handed to the view, which reports results through these callbacks.
	 */
	private void setupGestureView() {
		gestureContainer = findViewById(R.id.gesturePwdContainer);
		gestureContentView = new GestureContentView(this, true, PrefStore.getInstance().getGesturePassword(null), new GestureDrawline.GestureCallBack() {

			@Override
			public void checkedSuccess() {
				gestureContentView.lockForDelay(0);
				if (changePwdMode) {
					Intent intent = new Intent(GesturePwdActivity.this, GestureRePwdActivity.class);
					intent.putExtra("isChangePwd", true);
					startActivity(intent);
				} else {
					// 在app组件变量上记录最新的验证通过时间
					verified = true;
					App.getInstance().lastVerifyTime = System.currentTimeMillis();
					// Unlock opens HomeActivity only when the "from" extra contains login.html or
					// index.html; for example, "page/login.html" opens it. A null or other value
					// just closes back to the caller.
					String fromPage = getIntent().getStringExtra("from");
					if (!CommonUtils.isEmptyOrNull(fromPage) && (fromPage.contains("login.html") ||
							fromPage.contains("index.html"))) {
						Intent intent = new Intent(GesturePwdActivity.this, HomeActivity.class);
						startActivity(intent);
					}
				}
				// Allowed in both branches: change mode passes the finish() gate through
				// changePwdMode, and unlock mode has already set verified.
				finish();
			}

			@Override
			public void onGestureCodeInput(String inputCode) {
				Log.e("data", "inputCode entered");
			}

			@Override
			public void checkedFail() {
				// Unlike on success, the view is locked with a nonzero delay. The tip is made
				// visible because unlock mode starts it INVISIBLE.
				gestureContentView.lockForDelay(1300);

				tipText.setVisibility(View.VISIBLE);
				tipText.setText(Html.fromHtml("<font color='#c70c1e'>手势密码错误</font>"));
				Animation shakeAnimation = AnimationUtils.loadAnimation(GesturePwdActivity.this, R.anim.shake);
				tipText.startAnimation(shakeAnimation);
			}
		});

		gestureContentView.setParentView(gestureContainer);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gesture);

		tipText = findViewById(R.id.textGesturePrompt);
		findViewById(R.id.forgetGestureButton).setOnClickListener(this);
		findViewById(R.id.useOtherAccountButton).setOnClickListener(this);

        //显示头像
		String URL = "http://avatar.example:8080/hdsec/" + CommonUtils.getCurrentUserId();
		ImageView img = findViewById(R.id.iv_head_icon);
		((RequestBuilder) Glide.with(this).load(CommonUtils.prependServerUrl(URL)).
				apply(RequestOptions.circleCropTransform()).
				placeholder(R.mipmap.default_image_head)).into(img);

		// Must be read before the branch below and before setupGestureView, whose success callback
		// branches on it.
		changePwdMode = getIntent().getBooleanExtra("isChangePwd", false);

		if (changePwdMode) {
			findViewById(R.id.textUserName).setVisibility(View.GONE);

			tipText.setText("请输入原始手势密码");
			tipText.setVisibility(View.VISIBLE);
			setTitleText("验证手势密码");
			findViewById(R.id.layoutOtherAccount).setVisibility(View.GONE);
		} else {
			hideActionBar();
			// Shows the stored phone number, falling back to the user id only when isH2 is not
			// "H0" and the phone number is empty.
			if ("H0".equals(PrefStore.getInstance().get("isH2"))){
				((TextView) findViewById(R.id.textUserName)).setText(PrefStore.getInstance().get("key_phone_number"));
			} else {
				if (CommonUtils.isEmptyOrNull(PrefStore.getInstance().get("key_phone_number"))){
					((TextView) findViewById(R.id.textUserName)).setText(PrefStore.getInstance().get("key_userid"));
				} else {
					((TextView) findViewById(R.id.textUserName)).setText(PrefStore.getInstance().get("key_phone_number"));
				}
			}
			findViewById(R.id.textUserName).setVisibility(View.VISIBLE);
			tipText.setVisibility(View.INVISIBLE);
			hideBack();
			setTitleText("登录");

			checkAccountDisabled();
		}

		setupGestureView();
	}

	@Override
	public void finish() {
		// Any finish() before verification is ignored, including the one made by default Back
		// handling.
		if (changePwdMode || verified) {
			super.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.forgetGestureButton: {
				// Both buttons set changePwdMode before logOut so that finish() will let this
				// screen close.
				changePwdMode = true;
				logOut(2);
			}
			break;
			case R.id.useOtherAccountButton: {
				// As above: the lock closes when another account logs in.
				changePwdMode = true;
				logOut(0);
			}
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Writes the same field a successful unlock writes, so lastVerifyTime moves forward
		// whenever this screen stops, verified or not.
		App.getInstance().lastVerifyTime = System.currentTimeMillis();
	}
}
