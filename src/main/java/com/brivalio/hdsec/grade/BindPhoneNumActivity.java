/*
 * Collects a phone number to bind, or to replace the one passed in the "phone" extra, and checks
 * it with the server before handing it to GetCodeActivity for SMS verification. The type field
 * records which of the two modes onCreate chose, and it travels with the number to the next
 * screen. onActivityResult closes this screen when verification ends and forwards a success to
 * this screen's own caller.
 */
package com.brivalio.hdsec.grade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

/**
 * @category 绑定手机号码
 *
 */
public class BindPhoneNumActivity extends BaseActivity implements View.OnClickListener {
	EditText pnEt;
	TextView showNumTv;
	/**
	 * 0 means a first binding and 1 means changing an existing number; onCreate sets it once.
	 */
	int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_num_activity);
		findViewById(R.id.nextTv).setOnClickListener(this);
		TextView showNumTv=(TextView) findViewById(R.id.showNumTv);
		findViewById(R.id.iv_back).setOnClickListener(this);
		pnEt=(EditText) findViewById(R.id.pnEt);
		String phone=getIntent().getStringExtra("phone");
		// A non-blank extra means a number is already bound, so the screen switches to change
		// mode.
		if(!StringUtils.isBlank(phone)){
			// Masks the middle digits and expects at least seven characters; for example,
			// "13812345678" is shown as 138****5678.
			String before=phone.substring(0,3);
			String end=phone.substring(7, phone.length());
			
			showNumTv.setText("当前手机号码 : "+before+"****"+end);
			pnEt.setHint("请输入要更换的手机号码");
			 setTitleText("换绑手机");
			 type=1;
		}else{
			type=0;
			showNumTv.setVisibility(View.GONE);
			 setTitleText("绑定手机");
			 pnEt.setHint("请输入要绑定的手机号码");
		}
		
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.nextTv:
			final String mobiles=pnEt.getText().toString();
			if(StringUtils.isBlank(mobiles)){
				new MyDialog(BindPhoneNumActivity.this).showDialog("提示", "请填写手机号码", new MyDialog.MyDialogCallback() {
					@Override
					public void onClick(boolean isConfirm) {
					}
				}, false);
			}else{
				// Only an 11-character number starting with 1 is sent; anything else gets the
				// correction dialog below.
				if(mobiles.startsWith("1") && mobiles.length()==11){
					AjaxParams mParams = new AjaxParams();
					String url = "http://app.example:8080/hdsec/mobileuser/doesMobileNoExist";
					String userId = LocalStorageUtils.getInstance().get("key_userid");
					String customerId = LocalStorageUtils.getInstance().get("key_customerid");
					mParams.put("mobileNo", mobiles);
			        mParams.put("userId", userId);
			        mParams.put("customerId", customerId);
					showLoading();
			        // The server lookup must succeed before moving on, and success means the
			        // number is free to bind.
			        new HttpUtils<BaseResult>().get(url, mParams, new HttpUtils.HttpGetCallback<BaseResult>() {
						@Override
						public void onSuccess(BaseResult myGrade) {
							dismissLoading();
							Intent intent = new Intent(BindPhoneNumActivity.this, GetCodeActivity.class);
							intent.putExtra("phone", mobiles);
							intent.putExtra("type", type);
							// Uses request code 0; the outcome comes back through
							// onActivityResult.
							startActivityForResult(intent, 0);
						}
	
						@Override
						public void onFailure(String errorNo,String strMsg) {
							dismissLoading();
							// This is the error code that the dialog reports as a number already
							// bound.
							if("100057".equals(errorNo)){
								new MyDialog(BindPhoneNumActivity.this).showDialog("提示", "该手机号码已被绑定过,请重新填写", new MyDialog.MyDialogCallback() {
									@Override
									public void onClick(boolean isConfirm) {
										// Puts the cursor at the end of the entered number so the
										// user can edit it right away.
										pnEt.setSelection(mobiles.length());
									}
								}, false);
							}else{
								new MyDialog(BindPhoneNumActivity.this).showDialog("提示", StringUtils.isBlank(strMsg) ? "请求失败,请稍后重试" : strMsg, new MyDialog.MyDialogCallback() {
									@Override
									public void onClick(boolean isConfirm) {
									}
								}, false);
							}
						}
			        }, BaseResult.class);
				}else{
					new MyDialog(BindPhoneNumActivity.this).showDialog("提示", "请填写正确的手机号码", new MyDialog.MyDialogCallback() {
						@Override
						public void onClick(boolean isConfirm) {
							pnEt.setSelection(mobiles.length());
						}
					}, false);
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 0 is also the value of Activity.RESULT_CANCELED, so backing out of
		// GetCodeActivity closes this screen too. Result 1 is the success result GetCodeActivity
		// sets, and it is passed on as 5 with its intent still holding the new phone.
		switch (resultCode) {
		case 0:
			finish();
			break;
		case 1:
			setResult(5, data);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 判断手机号码是否正确
	 */
	public  boolean isMobileNO(String mobiles) {
		   String regExp = "^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0,1-9]))\\d{8}$";  
			Pattern p = Pattern.compile(regExp);  
			Matcher m = p.matcher(mobiles);  
			return m.matches();   
	}

	
}
