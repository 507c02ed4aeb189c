package com.brivalio.hdsec.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.PrescriptionMenuAuthBean;
import com.brivalio.hdsec.prescription.PrescriptionSignatureActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;

import java.util.HashMap;
import java.util.Map;

import o.m.d;

public class MeMoreActivity extends BaseActivity {
    @OnClick({R.id.collect_view, R.id.unbind_view, R.id.help_view, R.id.feedback_view, R.id.share_view, R.id.auth_view})
    public void onClick(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        switch (view.getId()) {
            case R.id.collect_view: //我的收藏
                intent.setClass(this, CollectActivity.class);
                break;
            case R.id.unbind_view://帐号解绑
                intent.setClass(this, UserUnbindActivity.class);
                break;
            case R.id.help_view://帮助
                intent.putExtra("url", getString(R.string.host_prefix) + "myHdsec/helpFaq.html?isHelper");
                break;
            case R.id.feedback_view:
                intent.putExtra("url", getString(R.string.host_prefix) + "myHdsec/feedback.html");
                intent.putExtra("title", "意见反馈");
                intent.putExtra("showActionbar", true);
                break;
            case R.id.share_view://分享给好友
                intent.putExtra("url", getString(R.string.host_prefix) + "myHdsec/share.html");
                break;
            case R.id.auth_view://电子签名
                checkSignatureRole();
                return;
        }
        startActivity(intent);
    }

    /**
     * 判断是否有处方签名权限
     */
    private void checkSignatureRole() {
        showLoading();
        net.tsz.afinal.e.b params = new net.tsz.afinal.e.b();
        params.a("customerId", PrefStore.getInstance().get("key_customerid"));
        params.a("userId", PrefStore.getInstance().get("key_userid"));
        params.a("roleId", PrefStore.getInstance().get("key_usergroupid"));
        params.a("sourceType", "report");
        params.a("sourceId", "cfsh");
        params.a("code", "cfsh");
        ApiClient<BaseResult> apiClient = new ApiClient<BaseResult>();
        apiClient.postWithCallback("http://api.example:8080/hdsec//singleItem/getuserrole", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                dismissLoading();
                checkSignatureMenuAuth();
            }

            @Override
            public void onError(String code, String message) {
                dismissLoading();
                new HdsecDialog(getContext()).showAlert("温馨提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员", (HdsecDialog.ResultListener) null);
            }
        }, BaseResult.class);
    }

    /**
     * 处方签名权限
     */
    private void checkSignatureMenuAuth() {
        showLoading();
        o.a.a((o.a.g_2<String>) subscriber -> {
            Map<String, Object> params3 = new HashMap<>();
            params3.put("menuList", h.e.a.b.h_2.a(new String[]{"cfpz", "cfsh"}));
            PrescriptionMenuAuthBean result2 = new ApiClient<PrescriptionMenuAuthBean>().requestSync("v1/appAuth/checkMenuAuth", params3, PrescriptionMenuAuthBean.class);
            if (result2.result) {
                if (result2.data.cfsh) {
                    subscriber.a("");
                } else {
                    subscriber.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，请联系企业管理员！"));
                }
            } else {
                if (CommonUtils.parseIntSafe(result2.status) >= 1000)
                    subscriber.onError(new Throwable(result2.errors));
                else
                    subscriber.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，请联系企业管理员！"));
            }
            subscriber.a();
        }).b(d.b()).a(o.g.b.a.a()).a(new o.b<String>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                new HdsecDialog(getContext()).showAlert("温馨提示", (CharSequence) e.getMessage(), (HdsecDialog.ResultListener) null);
            }

            @Override
            public void a() {
                dismissLoading();
            }

            @Override
            public void a(String response) {
                Intent intent = new Intent(MeMoreActivity.this, PrescriptionSignatureActivity.class);
                intent.putExtra("fromAuditing", false);
                intent.putExtra("type", 1);
                MeMoreActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_more);
        CommonUtils.checkAdminStatus(adminStatusListener -> {
            if (adminStatusListener) {
                findViewById(R.id.unbind_view).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.unbind_view).setVisibility(View.GONE);
            }
        });
    }

}
