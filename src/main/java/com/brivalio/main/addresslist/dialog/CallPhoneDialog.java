/*
 * Shows a phone number in a dialog with call and cancel buttons, and places a call to it when the
 * user confirms. Callers set the number with updatePhone before showing the dialog. onClick closes
 * the dialog for either button, and only the call button goes on to check and dial the number.
 */
package com.brivalio.main.addresslist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivalio.hdsec.R;
import com.brivalio.main.common.util.RegUtil;

/**
 * CallPhoneDialog 拨打电话
 * 
 * 
 */
public class CallPhoneDialog extends Dialog implements View.OnClickListener{

	private TextView mPhone;
	private View mCall;
	private View mCancel;
	
	public CallPhoneDialog(Context context) {
		super(context, R.style.public_translucent_dialog_style);
		init();
	}

	
	private void init() {
		setContentView(R.layout.main_dialog_call_phone);
		setCanceledOnTouchOutside(true);
		
		mPhone = findViewById(R.id.phone);
		mCall = findViewById(R.id.call);
		mCancel = findViewById(R.id.cancel);
		
		mCall.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		
	}
	
	
	/**
	 * Returns the dialog itself, so the number can be set and show() called in one chain.
	 */
	public CallPhoneDialog updatePhone( String phoneNumber ) {
		mPhone.setText( phoneNumber );
		return this;
	}


	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, so it closes even when the number fails the check or
		// dialing throws.
		dismiss();
		switch (v.getId()) {
		case R.id.call:
			String phoneNumber = mPhone.getText().toString();
			// A number rejected by RegUtil.isPhoneNumber is ignored without any message to the
			// user.
			if( RegUtil.isPhoneNumber(phoneNumber) ){		//正则判定
				try {
					Intent callIntent = new Intent	(
							Intent.ACTION_CALL, 
							Uri.parse("tel:"+ phoneNumber));
					getContext().startActivity(callIntent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText( getContext() , "拨打普通电话失败" , Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		
	}


	
}
