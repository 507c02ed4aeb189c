/*
 * Final step of the forgot-password flow. It checks that the two password fields are filled and
 * equal, then sends the password, encrypted through PrefStore, by one of two server paths chosen
 * by the type extra carried over from step 2. type 0 posts by mobile number, with the reply
 * handled by LoginForgetStep3Callback. type 1 resets by userId through an Observable whose outcome
 * goes to ResetPasswordCallback.
 */
package com.brivalio.hdsec.login;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import net.tsz.afinal.http.AjaxParams;

public class LoginForgetStep3Activity extends BaseActivity {
    /**
     * Intent extras from step 2. Only phone is used for type 0 and only userId for type 1.
     */
    private String phone,userId;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_re_pwd)
    EditText etRePwd;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    private int type;

    private void setListener() {
        btnSubmit.setOnClickListener(v -> {
            String pwd = etPwd.getText().toString();
            String rePwd = etRePwd.getText().toString();
            // Both fields show the same alert when empty, and the equality check runs only after
            // both are non-empty.
            if(CommonUtils.isEmptyOrNull(pwd)){
                alert("请设置文字密码");
                return;
            }
            if(CommonUtils.isEmptyOrNull(rePwd)){
                alert("请设置文字密码");
                return;
            }

            if(!pwd.equals(rePwd)){
                alert("您两次设置的密码不一致");
                return;
            }

            // Any type other than 0 or 1 passes validation and then sends nothing.
            if(type==0) {
                AjaxParams params = new AjaxParams();
                String url = "http://api.example:8080/app/" + "mobileuser/updateRegistUser";
                params.put("mobileNo", phone);
                PrefStore store = PrefStore.getInstance();
                params.put("passWd", store.encrypt(pwd));
                new ApiClient<BaseResult>().postWithCallback(url, params, new LoginForgetStep3Callback(this), BaseResult.class);
            }else if(type == 1) {
                // The raw form post runs on the io scheduler, and its result reaches the
                // subscriber on the main thread.
                rx.Observable.create((rx.Observable.OnSubscribe<String>) emitter -> {
                    // reset password
                    AjaxParams resetParams = new AjaxParams();
                    resetParams.put("userid", userId);
                    PrefStore store = PrefStore.getInstance();
                    resetParams.put("password", store.encrypt(pwd));
                    String res = new ApiClient<BaseResult>().postFormRaw("loginForChangePwd", resetParams);
                    // Success is judged by the reply text containing the update-success phrase. An
                    // empty reply, or any other text, becomes onError with an empty-message
                    // Throwable.
                    if (CommonUtils.isEmptyOrNull(res) || !res.contains("更新成功")) {
                        emitter.onError(new Throwable(""));
                    } else {
                        // call next
                        emitter.onNext(null);
                        emitter.onCompleted();
                    }
                }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ResetPasswordCallback(this));
            }
            });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra("phone");
        userId = getIntent().getStringExtra("userId");
        // A missing extra defaults to 0, which selects the mobile-number update path.
        type = getIntent().getIntExtra("type",0);
        setContentView(R.layout.activity_login_forget_step3);
        setTitleText("忘记密码");
        setListener();
    }
}
