/*
 * Handles the server reply to the phone existence check sent by BindPhoneNumActivity, and writes
 * into that activity's package-private fields.
 */
package com.brivalio.hdsec.me;

import android.content.Intent;
import android.widget.Toast;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.HdsecDialog;

class BindPhoneResultCallback implements ApiClient.ResultCallback<BaseResult> {
    final BindPhoneNumActivity activity;
    final String phone;

    BindPhoneResultCallback(BindPhoneNumActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    /**
     * Continues the bind just as the activity's direct path does: it stores the number in newPhone
     * so onActivityResult can log it, then opens the code screen with request code 0 and the
     * current bindType.
     */
    @Override
    public void onSuccess(BaseResult responseBody) {
        activity.dismissLoading();
        Intent intent = new Intent(activity, GetCodeActivity.class);
        activity.newPhone = phone;
        intent.putExtra("phone", phone);
        intent.putExtra("type",activity.bindType);
        activity.startActivityForResult(intent,0);
    }

    @Override
    public void onError(String errorCode, String data) {
        // Loading is dismissed first, so it is gone before either the dialog or the message
        // appears.
        activity.dismissLoading();

        // Only error 100057, meaning the number is already bound, shows a dialog. Other errors
        // show a short message.
        if ("100057".equals(errorCode)) {
            HdsecDialog dialog = new HdsecDialog(activity);
            dialog.showOptionalCancelDialog("提示", "该手机号码已被绑定过,请重新填写", new SelectionResetCallback(this), false);
        } else {
            Toast.makeText(activity, "操作失败,请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
