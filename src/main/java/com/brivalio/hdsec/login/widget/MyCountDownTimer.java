/*
 * Serves as a loading timeout: once millisInFuture elapses it checks the loading dialog passed in.
 * If that dialog is still showing, it closes it and shows a simple notice dialog via the
 * activity's runOnUiThread. Intermediate ticks do nothing, so countDownInterval has no visible
 * effect.
 */
package com.brivalio.hdsec.login.widget;

import android.app.Activity;
import android.os.CountDownTimer;

import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.utils.MyLoadingDialog;

public class MyCountDownTimer extends CountDownTimer {

	private Activity activity;
	private MyLoadingDialog baseLoadingDialog;

	public MyCountDownTimer(long millisInFuture, long countDownInterval, Activity activity, MyLoadingDialog baseLoadingDialog) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		this.baseLoadingDialog = baseLoadingDialog;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		cancel();
		// still loading when time runs out: treat it as a network timeout
		if (baseLoadingDialog.isShowing()) {
			baseLoadingDialog.dismiss();

			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new MyDialog(activity).showSimpleDialog("提示", "亲，你的网络不好", new MyDialog.MyDialogCallback() {

						@Override
						public void onClick(boolean isConfirm) {
						}
					});
				}
			});

		}
	}
}
