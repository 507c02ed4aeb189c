/*
 * Shows a notice, in a dialog with no title bar, that the account signed in on another phone. Its
 * button logs out with logOut(1) whatever the positive flag is.
 */
package com.brivalio.hdsec.security;

import android.os.Bundle;
import android.view.Window;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.HdsecDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下线通知
 */

public class OfflineNoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		Window window = getWindow();
		// Requested before any content view is set, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);


		// The time shown is when this screen opens, formatted yyyy-MM-dd HH:mm; the push supplies
		// no time.
		Date date = new Date();
		date.setTime(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String currentTime = format.format(date);

		new HdsecDialog(this).showCustomLayoutDialog("下线通知", 
				"您的账号于" + currentTime + "\n\n在其他手机上登录，如不是本人操作，请尽快修改密码或联系管理员\n", 
				new HdsecDialog.ResultListener() {
					@Override
					public void onClick(boolean positive) {
						logOut(1);
					}
				}, R.layout.dialog_offline_notice, "好，我知道了");

	}

}
