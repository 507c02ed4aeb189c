/*
 * Binds a mobile number to the stored user. The user requests an SMS code, enters it, accepts the
 * service terms and confirms, or skips straight to the home screen. Every button routes through
 * onClick. On each click it reads the number, user id and customer id from local storage and
 * builds the request URL from a base plus a path. MyCountDownTimer locks the get-code button for
 * 60 seconds after a request, and showError turns the server's error numbers into dialogs.
 */
package com.brivalio.hdsec.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.utils.MyLog;
import com.brivalio.hdsec.utils.ToastUtil;
import com.brivalio.hdsec.utils.Util;

import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

/**
 * 绑定手机号
 *
 */
public class BindingMobileActivity extends BaseActivity implements View.OnClickListener {

    private TextView getCodeTv;
    /**
     * Counts down 60 seconds, ticking once per second. It is created once with the activity and
     * started again on each code request.
     */
    private MyCountDownTimer timer = new MyCountDownTimer(60000, 1000);
    private EditText mobileNumEt, mobileCodeEt;
    private ImageView agreeIv;
    /**
     * "0" means the terms are not accepted and "1" means accepted. The agreeIv toggle flips it,
     * and confirmation refuses to proceed while it is "0".
     */
    private String agree = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_mobile_activity);
        findView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick from touching views after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    private void findView() {
        findViewById(R.id.overTv).setOnClickListener(this);
        findViewById(R.id.nextSpeekTv).setOnClickListener(this);
        findViewById(R.id.agreeTv).setOnClickListener(this);
        getCodeTv = (TextView) findViewById(R.id.getCodeTv);
        mobileNumEt = (EditText) findViewById(R.id.mobileNumEt);
        mobileCodeEt = (EditText) findViewById(R.id.mobileCodeEt);
        getCodeTv.setOnClickListener(this);

        agreeIv = (ImageView) findViewById(R.id.agreeIv);
        agreeIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final String mobiles = mobileNumEt.getText().toString();
        String userId = LocalStorageUtils.getInstance().get("key_userid");
        String customerId = LocalStorageUtils.getInstance().get("key_customerid");
        // The URL is local, so the path appended in each case starts from the base again on every
        // click instead of piling up.
        String url = "http://server.example:8080/hdsec";
        switch (view.getId()) {
            case R.id.getCodeTv://获取验证码
                if (StringUtils.isBlank(mobiles)) {
                    showErrorDialog("请填写手机号码");
                    return;
                }
                // A number passes only when it starts with "1" and is exactly 11 characters long,
                // for example 13800000000.
                if (mobiles.startsWith("1") && mobiles.length() == 11) {
                    AjaxParams mParams = new AjaxParams();
                    url += "/mobileuser/getVerifyCode";
                    mParams.put("mobileNo", mobiles);
                    mParams.put("userId", userId);
                    mParams.put("customerId", customerId);
                    showLoading();
                    // The timer starts before the response arrives, so the button locks at once.
                    // On failure onFinish is called directly to unlock it, and onFinish also
                    // cancels the running countdown.
                    timer.start();
                    new HttpUtils<>().get(url, mParams, new HttpUtils.HttpGetCallback<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult myGrade) {
                            dismissLoading();

                        }

                        @Override
                        public void onFailure(String errorNo, String strMsg) {
                            dismissLoading();
                            timer.onFinish();
                            showError(errorNo);
                        }
                    }, BaseResult.class);
                } else {
                    new MyDialog(this).showDialog("提示", "请填写正确的手机号码", new MyDialog.MyDialogCallback() {
                        @Override
                        public void onClick(boolean isConfirm) {
                            // After the dialog, the cursor is put at the end of the number so the
                            // user can correct it.
                            mobileNumEt.setSelection(mobiles.length());
                        }
                    }, false);
                }
                break;
            case R.id.overTv://确定
                if (StringUtils.isBlank(mobiles)) {
                    showErrorDialog("请填写手机号码");
                    return;
                }
                if (mobiles.startsWith("1") && mobiles.length() == 11) {
                    final String code = mobileCodeEt.getText().toString();
                    if (StringUtils.isEmpty(code)) {
                        new MyDialog(this).showDialog("提示", "请填写短信验证码", new MyDialog.MyDialogCallback() {
                            @Override
                            public void onClick(boolean isConfirm) {
                                mobileCodeEt.setSelection(mobileCodeEt.length());
                            }
                        }, false);
                    } else {
                        // The terms must be accepted before the verify request is sent, even when
                        // the number and code are valid.
                        if (agree.equals("0")) {
                            showErrorDialog("请先同意《药店小蜜服务条款》");
                            return;
                        }
                        AjaxParams mParams = new AjaxParams();
                        url += "/mobileuser/setVerifyCode";
                        String userName = LocalStorageUtils.getInstance().get("key_username");

                        mParams.put("mobileNo", mobiles);
                        mParams.put("userId", userId);
                        mParams.put("verifyCode", code);
                        mParams.put("customerId", customerId);
                        mParams.put("userName", userName);

                        // The verify request carries the number, code, both ids and the stored
                        // user name. Success shows a toast and goes to the home screen; failure
                        // goes through showError.
                        new HttpUtils<>().get(url, mParams, new HttpUtils.HttpGetCallback<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult r) {
                                MyLog.e(getClass(), "r:" + r);
                                ToastUtil.getInstance().show(BindingMobileActivity.this, "绑定成功");
                                UtilMain.goHome(BindingMobileActivity.this, "0", 0);
                            }
                            @Override
                            public void onFailure(String errorNo, String strMsg) {
                                showError(errorNo);
                            }
                        }, BaseResult.class);
                    }
                } else {
                    new MyDialog(this).showDialog("提示", "请填写正确的手机号码", new MyDialog.MyDialogCallback() {
                        @Override
                        public void onClick(boolean isConfirm) {
                            mobileNumEt.setSelection(mobiles.length());
                        }
                    }, false);
                }
                break;
            case R.id.nextSpeekTv://下次再说
                // Skipping binding goes home and closes this screen.
                UtilMain.goHome(this, "0", 0);
                finish();
                break;
            case R.id.agreeIv://同意服务
                if (agree.equals("1")) {
                    agreeIv.setImageBitmap(Util.readBitMap(this, R.mipmap.checkbox_false));
                    agree = "0";
                } else {
                    agree = "1";
                    agreeIv.setImageBitmap(Util.readBitMap(this, R.mipmap.checkbox_true));
                }
                break;
            case R.id.agreeTv://服务协议
                // Opens the terms page. H5Activity adds its own prefix to this relative path.
                Intent intent = new Intent(this, H5Activity.class);
                intent.putExtra("url", "myHdsec/creditTerms.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * The known server error numbers each get their own message. Any other value, including an
     * unrecognised number, falls back to a generic "request failed, try again later" message.
     */
    private void showError(String errorNo) {
        if (errorNo.equals("100059")) {//对应customerId, userId 的用户记录不存在
            showErrorDialog("对应customerId, userId 的用户记录不存在");
        } else if (errorNo.equals("100060")) {//验证码不匹配
            showErrorDialog("验证码不匹配");
        } else if (errorNo.equals("100061")) {//验证码已过期
            showErrorDialog("验证码已过期");
        } else if (errorNo.equals("100057")) {//手机号码已在系统里绑定，请使用其它手机号进行绑定
            showErrorDialog("手机号码已在系统里绑定，请使用其它手机号进行绑定");
        } else if (errorNo.equals("100058")) {//参数 customerId, userId, mobileNo, verifCode, userName 不能为空
            showErrorDialog("参数 customerId, userId, mobileNo, verifCode, userName 不能为空");
        } else {
            showErrorDialog("请求失败，请稍后重试");
        }
    }

    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // The click listener is cleared on every tick, so taps do nothing during the
            // countdown. Integer division shows whole seconds: 59400 ms remaining displays 59.
            getCodeTv.setOnClickListener(null);
            getCodeTv.setText("短信已发送 " + l / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Restores the listener and label, then cancels. Cancelling matters when this is
            // called directly from a failure callback while the countdown is still running.
            getCodeTv.setOnClickListener(BindingMobileActivity.this);
            getCodeTv.setText("获取验证码");
            cancel();
        }
    }
}
