/*
 * Confirms the user's phone by SMS code before starting or removing a WeChat binding, chosen by
 * the "isCancel" extra. sendVerificationCode asks the server for a code, saves the send time and
 * starts a 60-second countdown that blocks resending. It also registers an SmsObserver, whose
 * messages smsHandler writes into the code field. checkVerifyCode posts the entered code; on
 * success, bind mode opens the next binding step and cancel mode calls unbindWeixin. finish() only
 * closes the screen when finishAllowed is set, so every other exit first asks for confirmation in
 * a dialog.
 */
package com.brivalio.hdsec.wallet;

import net.tsz.afinal.http.AjaxParams;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.base.sms.SmsObserver;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WalletWeChatBindActivity extends BaseActivity {
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.llyt_get_code)
    LinearLayout llytGetCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.tv_resend)
    TextView tvResend;
    private String phoneFormatted;
    private String phone;
    /**
     * Chosen once from the intent, this picks the title, the button label, the exit message and
     * which branch runs after the code is accepted.
     */
    private boolean cancelMode;
    private IWXAPI wxApi;
    private CountDownTimer countDownTimer;
    /**
     * This is false while a countdown runs. Both timers set it back to true in onFinish.
     */
    private boolean canSendCode = true;

    private SmsObserver smsObserver;
    /**
     * This tracks whether smsObserver is currently registered, so each send registers it at most
     * once until onStop clears the flag.
     */
    private boolean observerRegistered = false;
    private Handler smsHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only messages tagged with SmsObserver.messageWhat are handled; their obj is taken as
            // the code string and put into the field, and the cursor is moved to its end.
            if(msg.what == SmsObserver.messageWhat){
                String code = (String) msg.obj;
                etCode.setText(code);
                etCode.setSelection(etCode.length());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_wechat_bind);
        phone = getIntent().getStringExtra("phone");
        phoneFormatted = getIntent().getStringExtra("phoneFmt");
        cancelMode = getIntent().getBooleanExtra("isCancel", false);
        // The WeChat API object is created and registered only in bind mode; cancel mode never
        // sets wxApi.
        if (!cancelMode) {
            wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
            wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
            setTitleText("手机验证");
        } else {
            setTitleText("取消绑定");
        }

        initView();

        // The READ_SMS request result is ignored, so the screen works the same whether it is
        // granted or not.
        new com.tbruyelle.rxpermissions.RxPermissions(this).request(new String[]{Manifest.permission.READ_SMS})
                .subscribe(granted -> {
                });

        //计时器
        String sec = PrefStore.getInstance().get("key_get_verify_code_time");
        // When no send time is stored, time stays 0, distance is far above 60 s, and no countdown
        // starts.
        long time = 0;
        if (!CommonUtils.isEmptyOrNull(sec)) {
            time = Long.parseLong(sec);
        }
        // For example, a code sent 20 s ago gives distance 20000, so the timer below runs for
        // 40000 ms and resending stays blocked until it ends, even after leaving and reopening
        // this screen.
        long distance = System.currentTimeMillis() - time;
        if (distance < 60 * 1000) {
            countDownTimer = new CountDownTimer(60 * 1000 - distance, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvResend.setText(String.format("%sS", millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    canSendCode = true;
                    tvResend.setText("获取验证码");
                }
            };
            countDownTimer.start();
            // Sending stays blocked from now until the timer's onFinish.
            canSendCode = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating tvResend after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared together with the unregister, so the next send after coming back
        // registers the observer again.
        if(smsObserver != null){
            getContentResolver().unregisterContentObserver(smsObserver);
            observerRegistered = false;
        }
    }

    private void unbindWeixin() {
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        new ApiClient<BaseResult2>().postWithCallback("http://api.example:8080/service/api/unbindWeixin", params, new ApiClient.ResultCallback<BaseResult2>() {
            @Override
            public void onSuccess(BaseResult2 result) {
                dismissLoading();
                toast("解绑成功");
                // The flag must be set before finish(), or the confirmation dialog would appear
                // instead of closing.
                finishAllowed = true;
                finish();
            }

            @Override
            public void onError(String code, String msg) {
                dismissLoading();
                toast("解绑失败，请重试");
            }
        }, BaseResult2.class);
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        checkVerifyCode();

    }

    private void checkVerifyCode() {
        // An empty code is rejected locally with a toast, and no request is sent.
        if (CommonUtils.isEmptyOrNull(etCode.getText().toString())) {
            toast("请输入验证码");
            return;
        }
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("mobileNo", phone);
        params.put("verifyCode", etCode.getText().toString());
        new ApiClient<BaseResult2>().postWithCallback("http://api.example:8080/service/api/checkedWxBindVerifyCode",
                params, new ApiClient.ResultCallback<BaseResult2>() {
                    @Override
                    public void onSuccess(BaseResult2 result) {
                        dismissLoading();
                        // Cancel mode goes on to a second request; loading was just dismissed and
                        // unbindWeixin shows it again.
                        if (cancelMode) {
                            unbindWeixin();
                        } else {
                            startActivity(new Intent(WalletWeChatBindActivity.this, WalletWeChatBindStep2Activity.class));
                            // The next step is started before this screen closes, and the flag
                            // skips the exit dialog.
                            finishAllowed = true;
                            finish();
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        dismissLoading();
                        toast("验证码有误");
                    }
                }, BaseResult2.class);
    }

    private void initView() {
        tvMsg.setGravity(Gravity.LEFT);
        tvMsg.setText(String.format("为保证您的账户安全，本次操作需要短信确认，点击【获取验证码】发送至手机：%s,请按提示操作！"
                , phoneFormatted));
        if (cancelMode) {
            btnSubmit.setText("确认取消绑定");
        } else {
            btnSubmit.setText("下一步");
        }
    }

    /**
     * This is set only just before a finish() that should really close the screen: after a
     * successful step or a confirmed dialog.
     */
    private boolean finishAllowed = false;

    @Override
    public void finish() {
        if (finishAllowed) {
            super.finish();
            // Resetting the flag means any later finish() call prompts again.
            finishAllowed = false;
        } else {
            String msg;
            if (cancelMode) {
                msg = "您正在进行微信解绑，返回后将维持现状，是否继续？";
            } else {
                msg = "您正在进行微信绑定，返回后将重新操作，是否继续？";
            }

            // Choosing "是" sets the flag and calls finish() again, which then takes the closing
            // branch; choosing "否" leaves the screen open.
            new HdsecDialog(this).showDialogWithButtons("温馨提示", msg, "是", "否", confirm -> {
                if (confirm) {
                    finishAllowed = true;
                    finish();
                }
            });
        }
    }

    @OnClick(R.id.tv_resend)
    public void resend() {

    }

    @OnClick(R.id.tv_resend)
    public void sendVerificationCode() {
        // Taps during a countdown are ignored with no feedback.
        if (!canSendCode) {
            return;
        }
        // The SMS observer is registered before the request, so a message that arrives quickly can
        // still fill the field.
        if(!observerRegistered){
            smsObserver = new SmsObserver(this, smsHandler);
            getContentResolver().registerContentObserver(Uri.parse("content://sms"),
                    true, smsObserver);
            observerRegistered = true;
        }
        showLoading();
        // Only the raw phone number is sent; phoneFormatted is used only for display.
        AjaxParams params = new AjaxParams("mobileNo", phone);
        new ApiClient<BaseResult2>().postWithCallback("http://api.example:8080/service/api/sendWxBindVerifyCode",
                params,
                new ApiClient.ResultCallback<BaseResult2>() {
                    @Override
                    public void onSuccess(BaseResult2 result) {
                        dismissLoading();
                        // The timer is created only after the server accepts the send, so a failed
                        // send leaves resending allowed.
                        countDownTimer = new CountDownTimer(60000,
                                1000) {
                            @Override
                            public void onFinish() {
                                canSendCode = true;
                                tvResend.setText("获取验证码");
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                tvResend.setText(String.format("%sS", millisUntilFinished / 1000));
                            }
                        };
                        canSendCode = false;
                        // The send time is saved so onCreate can resume the remaining countdown
                        // the next time this screen opens.
                        PrefStore.getInstance().putValue("key_get_verify_code_time"
                                , String.valueOf(System.currentTimeMillis()));
                        countDownTimer.start();
                    }

                    @Override
                    public void onError(String code, String msg) {
                        dismissLoading();
                        toast("发送失败，请重试");
                    }
                }, BaseResult2.class);
    }
}
