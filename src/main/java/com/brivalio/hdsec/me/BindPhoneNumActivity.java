/*
 * Lets the user bind a phone number, or replace the one passed in the "phone" extra, and then
 * verify it on GetCodeActivity. onCreate picks the mode from that extra and sets bindType. onClick
 * checks the input, then either opens the code screen at once or first asks the server through
 * BindPhoneResultCallback, which opens it on success. Both routes use request code 0 and store the
 * entered number in newPhone, which onActivityResult reads to log the change before returning to
 * the caller.
 */
package com.brivalio.hdsec.me;

import net.tsz.afinal.http.AjaxParams;
import org.apache.commons.lang3.StringUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;

// 绑定手机号Activity
public class BindPhoneNumActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 0 from the code screen closes this screen without setting a result; 1 logs
		// the change and forwards data with result code 5.
		if(resultCode == 0){
			finish();
		}else if(resultCode == 1){
			// Logs only when a number was submitted, and names the old number only when one
			// existed.
			if (!CommonUtils.isEmptyOrNull(newPhone)) {
				if (!CommonUtils.isEmptyOrNull(originalPhone)) {
					CommonUtils.logOperation(this, "设置", "换绑", String.format("绑定前：%s 绑定后：%s", originalPhone, newPhone));
				} else {
					CommonUtils.logOperation(this, "设置", "绑定", String.format("绑定后：%s",  newPhone));
				}
			}
			setResult(5, data);
			finish();
		}
	}

	EditText etPhone;

	/*
	type:1 换绑 0:绑定
	 */
	int bindType = 0;
	private String originalPhone;
	String newPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindphonenumlayout);
		findViewById(R.id.btn_action).setOnClickListener(this);
		TextView tvOriginalPhone = findViewById(R.id.tv_phone);
		findViewById(R.id.btn_left).setOnClickListener(this);
		etPhone = findViewById(R.id.et_phone);

		Intent intent = getIntent();
		originalPhone = intent.getStringExtra("phone");
		if (!StringUtils.isBlank(originalPhone)) {
			// Masks the middle digits: an 11-character number keeps its first three and last four
			// characters, with four asterisks between. The extra must have at least seven
			// characters, or substring throws.
			String phone = originalPhone.substring(0, 3) + "****" +  originalPhone.substring(7,originalPhone.length());
			tvOriginalPhone.setText("当前手机号码 : " + phone);
			etPhone.setHint("请输入要更换的手机号码");
			setTitleText("换绑手机");
			bindType = 1;
		}else{
			bindType = 0;
			tvOriginalPhone.setVisibility(View.GONE);
			setTitleText("绑定手机");
			etPhone.setHint("请输入要绑定的手机号码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_action:
			final String phone = etPhone.getText().toString();
			if (StringUtils.isBlank(phone)) {//手机号码不能为空
				HdsecDialog dialog = new HdsecDialog(BindPhoneNumActivity.this);
				dialog.showOptionalCancelDialog("提示", "请填写手机号码",
						new HdsecDialog.ResultListener() {

							@Override
							public void onClick(boolean confirmOrCancel) {

							}
						}, false);return;
			}
			// Both sides are trimmed for this comparison, while the format check below uses the
			// untrimmed input.
			if (originalPhone != null && phone.trim().equals(originalPhone.trim())) {//不能绑定同一个手机号码
				dismissLoading();
				HdsecDialog dialog = new HdsecDialog(BindPhoneNumActivity.this);
				dialog.showOptionalCancelDialog("提示", "不能绑定同样的手机号",
						new HdsecDialog.ResultListener() {

							@Override
							public void onClick(boolean confirmOrCancel) {

							}
						}, false);return;
			}

			// Passes only when the input is exactly 11 characters long and its first character is
			// "1"; the other characters are not checked here.
			if (phone.startsWith("1") && phone.length() == 11) {
				dismissLoading();
				String ver = PrefStore.getInstance().get("key_login_ver");
				// With login version "2", the server existence check is skipped and the code
				// screen opens directly.
				if("2".equals(ver)){
					Intent intent = new Intent(this, GetCodeActivity.class);
					newPhone = phone;
					intent.putExtra("phone", phone);
					intent.putExtra("type",bindType);
					startActivityForResult(intent,0);

				}else{
					AjaxParams params = new AjaxParams();
                    String user = PrefStore.getInstance().get("key_userid");
                    String company = PrefStore.getInstance().get("key_customerid");
                    params.put("mobileNo", phone);
					params.put("userId", user);
					params.put("customerId", company);

					showLoading();
					ApiClient<BaseResult> apiClient = new ApiClient<>();

                    // newPhone is set, and the code screen opened, only in the callback's success
                    // path.
                    apiClient.postWithCallback("http://app-server.example:8080/hdsec//mobileuser/doesMobileNoExist", params, new BindPhoneResultCallback(this, phone), BaseResult.class);
				}

			} else {
				HdsecDialog dialog = new HdsecDialog(BindPhoneNumActivity.this);
				dialog.showOptionalCancelDialog("提示", "请填写正确的手机号码",
						new HdsecDialog.ResultListener() {

							@Override
							public void onClick(boolean confirmOrCancel) {
									// Moves the cursor after the entered text so the user can
									// correct it.
									etPhone.setSelection(phone.length());
							}
						}, false);
				return;
			}
			break;

		default:
			break;
		}
	}
}
