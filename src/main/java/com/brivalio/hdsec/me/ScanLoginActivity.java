/*
 * Confirms a login request that was scanned from a code. onCreate reads the uuid and login type
 * passed by ScanActivity, then shows the current user's avatar, name and a timestamped notice.
 * Tapping the login button sends the uuid, together with the stored user and customer ids, to one
 * of two backend calls chosen by the type. On success it closes the scanner through
 * ScanActivity.closeScanner and then finishes itself, so both screens leave together.
 */
package com.brivalio.hdsec.me;

import net.tsz.afinal.http.AjaxParams;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class ScanLoginActivity extends BaseActivity {
    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.btn_login)
    Button btnLogin;

    private String uuid;
    /**
     * 0 selects the callback request in login, and any other value selects appLogin; onCreate
     * overwrites it from the type extra, which defaults to 0.
     */
    private int loginType = 0;

    @OnClick(R.id.btn_login)
    public void login() {
        // Type 0 posts uuid, userId and customerId to a fixed backend endpoint; both callbacks
        // clear the loading indicator, and an error shows the server's reason.
        if (loginType == 0) {
            showLoading();
            AjaxParams params = new AjaxParams();
            params.put("uuid", uuid);
            params.put("userId", PrefStore.getInstance().get("key_userid"));
            params.put("customerId", PrefStore.getInstance().get("key_customerid"));
            new ApiClient<BaseResult>().postWithCallback("http://backend.example:8080/hdsec/user/qrcodeLogin", params, new ApiClient.ResultCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult result) {
                    dismissLoading();
                    toast("登录成功！");
                    ScanActivity.closeScanner();
                    finish();
                }

                @Override
                public void onError(String errno, String reason) {
                    dismissLoading();
                    toast(reason);
                }
            }, BaseResult.class);
        }else{
            appLogin();
        }
    }

    public void appLogin() {
        showLoading();
        // The request runs on an io thread and its outcome is delivered on the main thread; a
        // false result flag becomes an error whose message is result.errors.
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            Map<String, String> params = new HashMap<>();
            params.put("key", uuid);
            params.put("loginId", PrefStore.getInstance().get("key_userid"));
            params.put("companyId", PrefStore.getInstance().get("key_customerid"));
            BaseResult result = new ApiClient<BaseResult>().getMap("v1/scanLogin/appLogin", params, BaseResult.class);
            if (result.result) {
                subscriber.onNext("");
            } else {
                subscriber.onError(new Throwable(result.errors));
            }
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // An empty or null error message falls back to a generic retry prompt.
                        if (CommonUtils.isEmptyOrNull(e.getMessage())) {
                            toast("登录失败，请重试");
                        } else {
                            toast(e.getMessage());
                        }

                    }

                    @Override
                    public void onNext(String result) {
                        dismissLoading();
                        toast("登录成功！");
                        ScanActivity.closeScanner();
                        finish();

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);

        loginType = getIntent().getIntExtra("type", 0);
        setTitleText("扫描结果");
        uuid = getIntent().getStringExtra("uuid");
        // The avatar address is built from the current user id and passed through
        // prependServerUrl, then circle-cropped, with a placeholder head image shown while it
        // loads.
        String face = "http://backend.example:8080/hdsec/" + CommonUtils.getCurrentUserId();
        Glide.with(this).load(CommonUtils.prependServerUrl(face))
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.person_head_image)
                .into(ivFace);
        tvName.setText(PrefStore.getInstance().get("key_username"));
        // Only the M, d, H and m letters are pattern fields, and the other characters and the line
        // break stay literal, so the notice shows the current month, day, hour and minute as two
        // digits each.
        SimpleDateFormat df = new SimpleDateFormat("您的账户于MM月dd日 HH:mm分\n申请在电脑登录后台");
        tvMsg.setText(df.format(new Date()));
    }
}
