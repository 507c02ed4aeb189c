/*
 * Settings screen with two rows. One opens the web password-change page in MainActivity. The other
 * starts GesturePwdActivity in change mode so the current gesture is checked before a new one is
 * set.
 */
package com.brivalio.hdsec.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		
		findViewById(R.id.rl_change_pwd).setOnClickListener(this);
		findViewById(R.id.rl_change_gesture).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_change_pwd:
			String serverUrl = PrefStore.getInstance().get("key_server_url");
			String verifyCode = PrefStore.getInstance().get("key_verify_code");
			String userid = PrefStore.getInstance().get("key_userid");
			
			// The notice about test account "168" appears only when all three stored values match
			// these fixed values. The return then skips startActivity, so no screen opens.
			if("http://203.0.113.10:83/Hydeews.asmx".equals(serverUrl) && 
					"VERIFY_CODE_PLACEHOLDER".equals(verifyCode) &&
					"168".equals(userid)){
				new HdsecDialog(this).showMessageDialog("提示",(CharSequence) "测试账号“168”不能修改密码。",(HdsecDialog.ResultListener) null);
				return;
			} else {
				intent.setClass(ChangePwdActivity.this, MainActivity.class);
				// The page address is the app_server string resource with the update path
				// appended.
				intent.putExtra("url", getString(R.string.app_server)+"myHdsec/updatePwd.html");
			}
			break;
		case R.id.rl_change_gesture:
			intent.setClass(ChangePwdActivity.this, GesturePwdActivity.class);
			intent.putExtra("isChangePwd", true);
			break;
		default:
			break;
		}
    	startActivity(intent);
	}

}
