/*
 * Second-factor screen with two modes chosen by the type extra. Type 0 binds a phone number the
 * user enters; any other value sends a code for the current account without asking for a number.
 * sendVerifyCode requests the code and starts a 60-second resend cooldown. submit sends the code
 * with the customer and user IDs from App's login info and the Android ID, then hands off to
 * LoginFlow. The cooldown start time is stored under the same PrefStore key as the
 * password-recovery screen, so a send on either screen delays an automatic send on the other.
 */
package com.brivalio.hdsec.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.igexin.sdk.PushManager;

import net.tsz.afinal.http.AjaxParams;

public class LoginVerifyActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_one)
    TextView tvOne;
    @BindView(R.id.tv_two)
    TextView tvTwo;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.btn_get_verify_code)
    Button btnGetVerifyCode;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;

    /**
     * In mode 0, the number the last code was requested for; submit requires the field to still
     * match it.
     */
    private String phone;
    /**
     * Blocks the get-code button while the cooldown runs; it is set when the timer starts and
     * cleared in onFinish.
     */
    private boolean codeSending = false;
    private CountDownTimer countDownTimer;
    /**
     * 0 means phone binding and any other value means device verification; it is read from the
     * intent in onCreate.
     */
    private int type = 0;

    /**
     * In mode 0, the typed number must be non-empty, all digits and exactly 11 characters before
     * it is sent as mobileNo to getVerifyCode. In the other mode, getDeviceCode is called with no
     * phone. The loading indicator appears only after validation, so the early returns need no
     * dismiss.
     */
    private void sendVerifyCode() {
        AjaxParams params = new AjaxParams();
        String url = "http://api.example:8080/app/";
        if (type == 0) {
            phone = etPhone.getText().toString();
            if (CommonUtils.isEmptyOrNull(phone)) {
                alert("请填写手机号码");
                return;
            }

            if (!CommonUtils.isInteger(phone) || phone.length() != 11) {
                alert("请填写正确的手机号码");
                return;
            }

            url += "mobileuser/getVerifyCode";
            params.put("mobileNo", phone);
        } else {
            url += "mobileuser/getDeviceCode";
        }

        showLoading();

        params.put("customerId", App.getInstance().loginInfo.customerId);
        params.put("userId", App.getInstance().loginInfo.userId);
        new ApiClient<BaseResult>().postWithCallback(url, params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                countDownTimer = new CountDownTimer(60000L, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        btnGetVerifyCode.setText(String.format("短信已发送 %s秒", millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        btnGetVerifyCode.setText("重新发送");
                        codeSending = false;
                    }
                };

                // Stores the send time so that a reopened screen in device mode resumes the
                // remaining cooldown rather than sending again.
                PrefStore.getInstance().putValue("key_get_verify_code_time", String.valueOf(System.currentTimeMillis()));
                countDownTimer.start();
                codeSending = true;
                dismissLoading();
            }

            @Override
            public void onError(String code, String msg) {
                dismissLoading();
                alert(msg);
            }
        }, BaseResult.class);
    }

    private void setListener() {
        btnGetVerifyCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Checks run in order and stop at the first failure: a code must be present, then in mode 0 a
     * valid 11-digit number equal to the one the code was sent to, then the agreement box. A
     * changed number is reported as a wrong or expired code rather than as a number error.
     */
    private void submit() {

        String verifyCode = etVerifyCode.getText().toString();

        if (CommonUtils.isEmptyOrNull(verifyCode)) {
            alert("请填写短信验证码");
            return;
        }

        if (type == 0) {
            String phoneStr = etPhone.getText().toString();
            if (CommonUtils.isEmptyOrNull(phoneStr)) {
                alert("请填写手机号码");
                return;
            }

            if (!CommonUtils.isInteger(phoneStr) || phoneStr.length() != 11) {
                alert("请填写正确的手机号码");
                return;
            }

            if (!phoneStr.equals(phone)) {
                alert("验证码错误或过期");
                return;
            }

            if (type == 0 && !cbAgree.isChecked()) {
                alert("请先同意《药店小蜜服务条款》");
                return;
            }

        }

        // verify code
        showLoading();
        AjaxParams params = new AjaxParams();
        String url;
        // Mode 0 posts the phone, code and user name to setVerifyCode. Other modes post the code
        // as deviceCode, with the push client ID, to setDeviceToken. Both also send the customer
        // and user IDs and the Android ID as deviceToken.
        if (type == 0) {
            url = "http://api.example:8080/app/" + "mobileuser/setVerifyCode";
            params.put("mobileNo", phone);
            params.put("verifyCode", verifyCode);
            params.put("userName", App.getInstance().loginInfo.userName);
        } else {
            url = "http://api.example:8080/app/" + "mobileuser/setDeviceToken";
            params.put("deviceCode", verifyCode);
            params.put("cid", PushManager.getInstance().getClientid(this));
        }
        params.put("customerId", App.getInstance().loginInfo.customerId);
        params.put("userId", App.getInstance().loginInfo.userId);
        params.put("deviceToken", CommonUtils.getAndroidId(this));

        new ApiClient<BaseResult>().postWithCallback(url, params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                dismissLoading();
                // Navigation happens before logging. The operation is logged only for a phone
                // binding, recording the newly bound number.
                LoginFlow.navigateAfterLogin(LoginVerifyActivity.this, 0);
                if (type == 0)
                    CommonUtils.logOperation(LoginVerifyActivity.this, "设置", "绑定", String.format("绑定后：%s", phone));
            }

            @Override
            public void onError(String code, String msg) {
                alert(msg);
                dismissLoading();
            }
        }, BaseResult.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verify_code:
                // prevent duplicated send
                if (codeSending)
                    return;
                sendVerifyCode();
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verify);

        type = getIntent().getIntExtra("type", 0);

        // Mode 0 only sets up the labels and waits for the user to enter a number; no code is sent
        // automatically.
        if (type == 0) {
            btnGetVerifyCode.setText("获取验证码");
            setTitleText("绑定手机");
            tvTwo.setVisibility(View.GONE);
            tvOne.setText("小蜜温馨提示\n为了您的账户安全，请绑定手机号码");

            findViewById(R.id.tv_agree).setVisibility(View.VISIBLE);
            btnSubmit.setText("完成绑定");

        } else {
            btnGetVerifyCode.setText("重新发送");
            tvOne.setText("您当前登录的账号为：" + App.getInstance().loginInfo.userId);
            tvTwo.setText("请在下方填写小蜜发送给该账户绑定手机号码上的短信验证码");
            tvTwo.setVisibility(View.VISIBLE);
            etPhone.setVisibility(View.GONE);
            findViewById(R.id.tv_agree).setVisibility(View.GONE);
            setTitleText("登录验证");
            btnSubmit.setText("确定");
            // In device mode, a code is sent on opening unless one was sent less than 60000 ms ago
            // by either screen. For example, a send 20000 ms ago gives a 40000 ms timer and blocks
            // resending until it finishes. With nothing stored, lastGetTime is 0 and a code is
            // sent immediately.
            String interval = PrefStore.getInstance().get("key_get_verify_code_time");
            final long lastGetTime = CommonUtils.isEmptyOrNull(interval) ? 0 : Long.parseLong(interval);
            long timeDiff = System.currentTimeMillis() - lastGetTime;
            if (timeDiff < 60000L) {
                countDownTimer = new CountDownTimer(60000L - timeDiff, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        btnGetVerifyCode.setText(String.format("短信已发送 %s秒", millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        btnGetVerifyCode.setText("重新发送");
                        codeSending = false;
                    }
                };
                countDownTimer.start();
                codeSending = true;
            } else {
                sendVerifyCode();
            }
        }

        // Listeners are attached after any automatic send, but the cooldown flag set above still
        // guards the first click.
        setListener();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps pending ticks from updating the button after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
