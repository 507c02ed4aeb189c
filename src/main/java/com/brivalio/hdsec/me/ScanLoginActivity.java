package com.brivalio.hdsec.me;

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

import o.m.d;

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
    private int loginType = 0;

    @OnClick(R.id.btn_login)
    public void login() {
        if (loginType == 0) {
            showLoading();
            net.tsz.afinal.e.b params = new net.tsz.afinal.e.b();
            params.a("uuid", uuid);
            params.a("userId", PrefStore.getInstance().get("key_userid"));
            params.a("customerId", PrefStore.getInstance().get("key_customerid"));
            new ApiClient<>().postWithCallback("http://backend.example:8080/hdsec/user/qrcodeLogin", params, new ApiClient.ResultCallback<BaseResult>() {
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
        o.a.a((o.a.g_2<String>) subscriber -> {
            Map<String, String> params = new HashMap<>();
            params.put("key", uuid);
            params.put("loginId", PrefStore.getInstance().get("key_userid"));
            params.put("companyId", PrefStore.getInstance().get("key_customerid"));
            BaseResult result = new ApiClient<BaseResult>().getMap("v1/scanLogin/appLogin", params, BaseResult.class);
            if (result.result) {
                subscriber.a("");
            } else {
                subscriber.onError(new Throwable(result.errors));
            }
            subscriber.a();
        }).b(d.b())
                .a(o.g.b.a.a())
                .a(new o.b<String>() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        if (CommonUtils.isEmptyOrNull(e.getMessage())) {
                            toast("登录失败，请重试");
                        } else {
                            toast(e.getMessage());
                        }

                    }

                    @Override
                    public void a(String result) {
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
        String face = "http://backend.example:8080/hdsec/" + CommonUtils.getCurrentUserId();
        Glide.with(this).load(CommonUtils.prependServerUrl(face))
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.person_head_image)
                .into(ivFace);
        tvName.setText(PrefStore.getInstance().get("key_username"));
        SimpleDateFormat df = new SimpleDateFormat("您的账户于MM月dd日 HH:mm分\n申请在电脑登录后台");
        tvMsg.setText(df.format(new Date()));
    }
}
