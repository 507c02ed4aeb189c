/*
 * Second step of password recovery: it shows the phone number passed in, requests an SMS code for
 * that number, checks the code the user types, and then opens LoginForgetStep3Activity with the
 * phone, userId and type it received. Sending a code takes two requests in a row. The first
 * fetches a key, and the second sends the SMS request with that key's data encrypted through
 * PrefStore. A 60-second resend cooldown is kept through a send time stored in PrefStore, which
 * onCreate reads to either resume the countdown or send a code at once.
 */
package com.brivalio.hdsec.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import net.tsz.afinal.http.AjaxParams;

public class LoginForgetStep2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extras read once in onCreate; together with type they are forwarded unchanged to the
     * next step.
     */
    private String phone,userId;
    /**
     * True while the resend cooldown runs, so onClick ignores the get-code button until the
     * timer's onFinish clears it.
     */
    private boolean codeSent = false;
    private CountDownTimer countDownTimer;
    /**
     * The most recently created screen, kept so closeActivity can finish it from elsewhere.
     * onDestroy clears it only if it still points to this object, so an older screen's teardown
     * does not drop a newer one.
     */
    private static LoginForgetStep2Activity instance;
    private int type;

    public static void closeActivity(){
        if (instance != null) {
            instance.finish();
        }
    }

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.btn_get_verify_code)
    Button btnGetVerifyCode;

    /**
     * Only when the first post succeeds is the second one sent, carrying the first result's data
     * encrypted by PrefStore as verifyCode. If either post fails, the server message is shown and
     * the loading indicator hidden. The cooldown starts only after the second post succeeds.
     */
    private void sendVerifyCode() {
        showLoading();
        // verify code
        AjaxParams params = new AjaxParams();
        String url = "http://api.example:8080/app/" + "mobileuser/getSecurityKey";
        params.put("securityId", phone);
        new ApiClient<BaseResult>().postWithCallback(url, params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(final BaseResult result) {
                AjaxParams params = new AjaxParams();
                String url = "http://api.example:8080/app/" + "mobileuser/getVerifyCodeByTel";
                params.put("mobileNo", phone);

                PrefStore store = PrefStore.getInstance();
                params.put("verifyCode", store.encrypt(result.data));

                new ApiClient<BaseResult>().postWithCallback(url, params, new ApiClient.ResultCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        dismissLoading();
                        // Ticks once per second. The label shows whole seconds left through
                        // integer division, so 59999 ms remaining displays as 59.
                        countDownTimer = new CountDownTimer(60000L, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                btnGetVerifyCode.setText(String.format("短信已发送 %s秒", millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                btnGetVerifyCode.setText("重新发送");
                                codeSent = false;
                            }
                        };

                        // The send time is stored so that reopening a screen within 60 seconds
                        // resumes the countdown instead of sending again.
                        PrefStore.getInstance().putValue("key_get_verify_code_time", String.valueOf(System.currentTimeMillis()));
                        countDownTimer.start();
                        codeSent = true;
                        dismissLoading();
                    }

                    @Override
                    public void onError(String code, String msg) {
                        alert(msg);
                        dismissLoading();
                    }
                }, BaseResult.class);
            }

            @Override
            public void onError(String code, String msg) {
                alert(msg);
                dismissLoading();
            }
        }, BaseResult.class);
    }

    private void setListener(){
        btnGetVerifyCode.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * A blank code is rejected locally; otherwise the server checks it against the phone. Any
     * server error is replaced by a fixed wrong-or-expired message, and success moves to step 3
     * without finishing this screen.
     */
    private void submit(){
        String verifyCode = etVerifyCode.getText().toString();
        if(CommonUtils.isEmptyOrNull(verifyCode)){
            alert("请填写短信验证码");
            return;
        }

        showLoading();
        // verify code
        AjaxParams params = new AjaxParams();
        String url = "http://api.example:8080/app/" + "mobileuser/checkVerifyCode";
        params.put("mobileNo", phone);
        params.put("verifyCode", verifyCode);

        new ApiClient<BaseResult>().postWithCallback(url, params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                dismissLoading();
                Intent i = new Intent(LoginForgetStep2Activity.this, LoginForgetStep3Activity.class);
                i.putExtra("phone", phone);
                i.putExtra("userId", userId);
                i.putExtra("type", type);
                startActivity(i);
            }

            @Override
            public void onError(String code, String msg) {
                dismissLoading();
                alert("验证码错误或过期");
            }
        }, BaseResult.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_get_verify_code:
                if(codeSent)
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
        instance = this;
        phone = getIntent().getStringExtra("phone");
        userId = getIntent().getStringExtra("userId");
        type = getIntent().getIntExtra("type",0);
        setContentView(R.layout.activity_login_forget_step2);
        tvPhone.setText("手机号：" + phone);
        setTitleText("忘记密码");
        setListener();

        // Resumes the shared cooldown. With no stored time, lastGetTime is 0, so the difference is
        // large and a code is sent now. If the last send was 45000 ms ago, the timer runs 15000 ms
        // more and codeSent blocks resending until it ends.
        String interval = PrefStore.getInstance().get("key_get_verify_code_time");
        long lastGetTime = CommonUtils.isEmptyOrNull(interval) ? 0 : Long.parseLong(interval);
        long timeDiff = System.currentTimeMillis() - lastGetTime;

        if(timeDiff < 60000L) {
            countDownTimer = new CountDownTimer(60000L - timeDiff,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    btnGetVerifyCode.setText(String.format("短信已发送 %s秒",millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    btnGetVerifyCode.setText("重新发送");
                    codeSent = false;
                }
            };
            countDownTimer.start();
            codeSent = true;
        }else {
            sendVerifyCode();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from writing to the button after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
