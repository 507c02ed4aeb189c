/*
 * Records a new gesture pattern by asking for it twice. The view is built with an empty stored
 * pattern, and all the logic runs in onGestureCodeInput. A pattern shorter than four characters is
 * rejected, a first valid one is kept in firstPattern, and a matching second one is saved through
 * PrefStore and stamps App.lastVerifyTime. Outside change mode it then finishes any
 * GesturePwdActivity and opens HomeActivity, passing on the "from" extra; in change mode it only
 * shows a toast and finishes.
 */
package com.brivalio.hdsec.security;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.brivalio.hdsec.util.ActivityStack;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.main.HomeActivity;

public class GestureRePwdActivity extends BaseActivity implements View.OnClickListener {
	private GestureContentView gestureContentView;
	private TextView tipText;
	private FrameLayout gestureContainer;

	// 是否首次输入
	private boolean awaitingFirstInput = true;

	// 第一次输入的
	private String firstPattern = null;

	private boolean isChangePwd = false;

	private boolean isForgetPwd = false;

	private void setListener() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_re);

		//显示头像
		String URL = "http://avatar.example:8080/hdsec/"+CommonUtils.getCurrentUserId();
		ImageView img = findViewById(R.id.iv_head_icon);
		((RequestBuilder) Glide.with(this).load(CommonUtils.prependServerUrl(URL)).
				apply(RequestOptions.circleCropTransform()).
				placeholder(R.mipmap.default_image_head)).into(img);
		isForgetPwd = getIntent().getBooleanExtra("isForgetPwd", false);
		boolean firstSet = getIntent().getBooleanExtra("firstSet", false);
		tipText = this.findViewById(R.id.textGesturePrompt);
		isChangePwd = this.getIntent().getBooleanExtra("isChangePwd", false);

		// isChangePwd decides the texts here and, after a successful save, whether HomeActivity is
		// opened.
		if (isChangePwd) {
			tipText.setText("请输入新手势密码");
			setTitleText("重设手势密码");
		} else {
			hideActionBar();
			tipText.setText("为保证您的账户安全，请您先设置手势密码");
		}

		setupGestureView();
		setListener();
	}


	@Override
	protected void onStop() {
		super.onStop();
		App.getInstance().lastVerifyTime = System.currentTimeMillis();
	}

	/**
	 * For example, "1235" passes, while "123", "" or null fail; TextUtils.isEmpty handles null
	 * before length is read.
	 */
	private boolean isValidPattern(String pattern) {
		return !TextUtils.isEmpty(pattern) && pattern.length() >= 4;
	}

	/**
	 * 初始化GestureContentView
	 */
	private void setupGestureView() {
		gestureContainer = findViewById(R.id.gesturePwdContainer);
		gestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {

			@Override
			public void onGestureCodeInput(String inputCode) {
				if (!isValidPattern(inputCode)) {
					tipText.setText(Html.fromHtml("<font color='#c70c1e'>请至少设置4个点</font>"));
					gestureContentView.lockForDelay(0);
					return;
				}
				// Example: entering "1478" stores it and asks for confirmation. Entering "1478"
				// again saves it, while "1479" shows the mismatch tip and starts over from the
				// first entry.
				if (awaitingFirstInput) {
					firstPattern = inputCode;
					gestureContentView.lockForDelay(0);
					tipText.setText("再次确认手势密码");
					GestureRePwdActivity.this.awaitingFirstInput = false;
				} else {
					if (inputCode.equals(firstPattern)) {
						PrefStore.getInstance().setGesturePassword(null, inputCode);
						gestureContentView.lockForDelay(0);
						App.getInstance().lastVerifyTime = System.currentTimeMillis();
						if (!isChangePwd) {
							// isForgetPwd only changes the toast text; both cases go on to
							// HomeActivity.
							if (isForgetPwd) {
								ToastUtil.getInstance().showToast(GestureRePwdActivity.this, "重置手势成功");
							} else {
								ToastUtil.getInstance().showToast(GestureRePwdActivity.this, "设置成功");
							}
							// Removes the lock screen from the activity stack so it does not
							// remain beneath the newly opened home screen.
							ActivityStack.finishActivity(GesturePwdActivity.class);
							//登录用户，进入首页
							Intent intent = new Intent(GestureRePwdActivity.this, HomeActivity.class);
							intent.putExtra("from", getIntent().getStringExtra("from"));
							startActivity(intent);
						} else {
							ToastUtil.getInstance().showToast(GestureRePwdActivity.this, "修改成功");
						}
						GestureRePwdActivity.this.finish();
						GestureRePwdActivity.this.awaitingFirstInput = false;
					} else {
						tipText.setText(Html.fromHtml("<font color='#c70c1e'>您两次设置的手势密码不一致，请重新设置</font>"));
						Animation shakeAnimation = AnimationUtils.loadAnimation(GestureRePwdActivity.this, R.anim.shake);
						tipText.startAnimation(shakeAnimation);
						gestureContentView.lockForDelay(1300);
						GestureRePwdActivity.this.awaitingFirstInput = true;
					}
				}
			}

			// The set-and-confirm flow uses only onGestureCodeInput, so these callbacks stay
			// empty.
			@Override
			public void checkedSuccess() {

			}

			@Override
			public void checkedFail() {

			}
		});

		gestureContentView.setParentView(gestureContainer);
	}
}
