/*
 * Lets the user release an employee's account binding by entering a phone number, an account id,
 * or both. submit posts the filled values together with the stored customer id. On success it
 * shows a confirmation and clears both fields. On failure it shows an error and keeps the input.
 * The loading indicator is shown before the request and dismissed in either callback.
 */
package com.brivalio.hdsec.me;

import net.tsz.afinal.http.AjaxParams;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

public class UserUnbindActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_userid)
    EditText etUserid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_unbind_activity);
        setTitleText("账号解绑");
        insertLog("我","账号解绑");
    }

    @OnClick(R.id.btn_submit)
    public void submit(){
        String phone = etPhone.getText().toString();
        String userId = etUserid.getText().toString();
        // A request needs at least one of the two fields. If both are empty, only a toast is shown
        // and nothing is sent.
        if(CommonUtils.isEmptyOrNull(phone)&&CommonUtils.isEmptyOrNull(userId)){
            toast("员工手机号码和账号必须至少填写一项");
            return;
        }
        showLoading();
        AjaxParams params = new AjaxParams();
        // Only non-empty values are sent. For example, a phone alone posts mobileNo and customerId
        // without userId.
        if(!CommonUtils.isEmptyOrNull(phone)){
            params.put("mobileNo",phone);
        }
        if(!CommonUtils.isEmptyOrNull(userId)){
            params.put("userId",userId);
        }
        // The customer id comes from PrefStore under "key_customerid" rather than from user input.
        params.put("customerId",PrefStore.getInstance().get("key_customerid"));
        new ApiClient<BaseResult2>().postWithCallback("http://api.example:8080/appsec/messageBack/doRelease", params, new ApiClient.ResultCallback<BaseResult2>() {
            @Override
            public void onSuccess(BaseResult2 result) {
                dismissLoading();
                toast("解绑成功");
                // The fields are cleared only on success, so after a failure the user can correct
                // what they typed.
                etPhone.setText("");
                etUserid.setText("");
            }

            @Override
            public void onError(String errorCode, String msg) {
                dismissLoading();
                toast("解绑失败，未查询到相关用户信息，请确认信息无误!");
            }
        },BaseResult2.class);
    }
}
