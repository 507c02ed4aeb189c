/*
 * Re-login screen for the user already held in App.getInstance().loginInfo. onCreate reads the
 * switch-account flag once and shows either the back control or the other-login link. It also
 * loads the avatar, fills in the login name and, when remembered, the password. On submit, onClick
 * builds a LoginFlow from the stored customer, server, verify code and network settings and starts
 * either mobile-user registration or phone login. The other-login link, and quitting while
 * switching accounts, each open one of two login activities, chosen by the stored "key_login_ver"
 * value.
 */
package com.brivalio.hdsec.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.LoginInfoBean;
import com.brivalio.hdsec.util.ActivityStack;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

/**
 * 退出登录
 *
 */
public class ExitLoginActivity  extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_face)
    ImageView  ivFace;
    @BindView(R.id.tv_name)
    TextView   tvName;

    @BindView(R.id.et_pwd)
    EditText   etPwd;
    @BindView(R.id.btn_submit)
    Button     btnSubmit;

    @BindView(R.id.tv_other_login)
    TextView   tvOtherLogin;

    private LoginFlow            loginHelper;
    /**
     * Copied from App in onCreate only, so later changes to the App flag do not affect this
     * screen.
     */
    private boolean                 isSwitchAccount;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_login);

        isSwitchAccount = App.getInstance().switchAccount;
        if (!isSwitchAccount) {
            hideBack();
            findViewById(R.id.tv_left_btn).setVisibility(View.GONE);
            findViewById(R.id.tv_other_login).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.tv_left_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_other_login).setVisibility(View.GONE);
        }
        setTitleText("登录");
        // 设置用户头像
        ((RequestBuilder) com.bumptech.glide.Glide.with(this).load(CommonUtils.prependServerUrl(CommonUtils.getCurrentUserId()))
                .apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.zwbj)).into(ivFace);
        // The name shown here is what onClick submits as the user ID: the phone number for H0
        // accounts, otherwise the user ID when no phone number is stored, and the phone number in
        // every other case.
        if("H0".equals(App.getInstance().loginInfo.isH2)){
            tvName.setText(App.getInstance().loginInfo.phoneNumber);
        }else {
            if(CommonUtils.isEmptyOrNull(App.getInstance().loginInfo.phoneNumber)) {
                tvName.setText(App.getInstance().loginInfo.userId);
            }else{
                tvName.setText(App.getInstance().loginInfo.phoneNumber);
            }
        }

        // 记住密码且不是切换账号时，自动填充密码
        if ("1".equals(App.getInstance().loginInfo.isRemember) && !isSwitchAccount) {
            etPwd.setText(App.getInstance().loginInfo.password);
            // Places the cursor after the last character of the filled-in password.
            etPwd.setSelection(etPwd.getText().toString().length());
        }

        btnSubmit.setOnClickListener(this);
        tvOtherLogin.setOnClickListener(this);
        findViewById(R.id.iv_quit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            // The ID is read back from the name label, so it is the phone number or user ID chosen
            // in onCreate.
            String userId = tvName.getText().toString();
            String password = etPwd.getText().toString();
            if (CommonUtils.isEmptyOrNull(password)) {
                alert("请填写登录密码");
                return;
            }
            // Any single quote rejects the password before a LoginFlow is created.
            if (password.indexOf("'") != -1) {
                alert("密码不能包含单引号。");
                return;
            }
            // Scope is 2 only for H2 accounts and 1 for all others, including H0.
            int scope = 1;
            if("H2".equals(App.getInstance().loginInfo.isH2)){
                scope = 2;
            }
            // Apart from the ID and the typed password, every argument comes from the stored login
            // info.
            loginHelper = new LoginFlow(ExitLoginActivity.this, userId, password, App.getInstance().loginInfo.customerId,
                    App.getInstance().loginInfo.serviceUrl, App.getInstance().loginInfo.verifyCode,
                    App.getInstance().loginInfo.isRemember, scope, App.getInstance().loginInfo.isInnerNetwork);
            if("H0".equals(App.getInstance().loginInfo.isH2)){
                loginHelper.registerMobileUser();
            }else {
                loginHelper.loginByPhone();
            }

        }else if(id == R.id.tv_other_login){//其他用户登录
            // The stored login info is replaced by an empty bean before a login screen opens, so
            // App no longer holds the previous user's data.
            App.getInstance().loginInfo = new LoginInfoBean();
            if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
                startActivity(new Intent(this, com.brivalio.hdsec.jetpack.activity.login.LoginActivity.class));
            }else {
                startActivity(new Intent(this, LoginActivity2.class));
            }
        }else if(id == R.id.iv_quit){
            // Quit does nothing unless the screen was opened to switch accounts.
            if(isSwitchAccount){
                if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
                    startActivity(new Intent(this, com.brivalio.hdsec.jetpack.activity.login.LoginActivity.class));
                }else {
                    startActivity(new Intent(this, LoginActivity2.class));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When switching accounts, Back opens a login screen without finishing this one; otherwise
        // it finishes every activity tracked by ActivityStack rather than just this one.
        if (isSwitchAccount) {
            Intent mIntent;
            if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
                mIntent = new Intent(this, com.brivalio.hdsec.jetpack.activity.login.LoginActivity.class);
            }else {
                mIntent = new Intent(this, LoginActivity2.class);
            }
            startActivity(mIntent);
        }
        else {
            ActivityStack.finishAll();
        }
    }
}
