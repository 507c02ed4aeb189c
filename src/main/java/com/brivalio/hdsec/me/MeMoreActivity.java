/*
 * "More" screen with six rows. Most rows open MainActivity with a "url" extra that points to a
 * page under the app_server string resource. The collect and unbind rows send the same intent to
 * their own activities instead. The signature row runs two permission checks in order: a role
 * check posted through ApiClient and, if that succeeds, a menu-auth check run off the main thread.
 * PrescriptionSignatureActivity opens only when both pass. onCreate shows the unbind row only when
 * CommonUtils.checkAdminStatus reports an admin.
 */
package com.brivalio.hdsec.me;

import net.tsz.afinal.http.AjaxParams;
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

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class MeMoreActivity extends BaseActivity {
    /**
     * ButterKnife binds each listed id to this method through MeMoreActivity$$ViewBinder, with
     * debounced clicks.
     */
    @OnClick({R.id.rlyt_collect, R.id.rlyt_unbinding, R.id.rlyt_help_center, R.id.rlyt_feedback, R.id.rlyt_share, R.id.rlyt_signature})
    public void onClick(View view) {
        // MainActivity is the default target; the web-page rows only add extras, while the collect
        // and unbind rows change the target class.
        Intent intent = new Intent(this, MainActivity.class);
        switch (view.getId()) {
            case R.id.rlyt_collect: //我的收藏
                intent.setClass(this, CollectActivity.class);
                break;
            case R.id.rlyt_unbinding://帐号解绑
                intent.setClass(this, UserUnbindActivity.class);
                break;
            case R.id.rlyt_help_center://帮助
                intent.putExtra("url", getString(R.string.app_server) + "myHdsec/helpFaq.html?isHelper");
                break;
            case R.id.rlyt_feedback:
                // Besides the url, the feedback row is the only one that also passes a title and
                // showActionbar.
                intent.putExtra("url", getString(R.string.app_server) + "myHdsec/feedback.html");
                intent.putExtra("title", "意见反馈");
                intent.putExtra("showActionbar", true);
                break;
            case R.id.rlyt_share://分享给好友
                intent.putExtra("url", getString(R.string.app_server) + "myHdsec/share.html");
                break;
            case R.id.rlyt_signature://电子签名
                checkSignatureRole();
                // Returns before startActivity because the signature screen opens only after the
                // checks below succeed.
                return;
        }
        startActivity(intent);
    }

    /**
     * 判断是否有处方签名权限
     */
    private void checkSignatureRole() {
        // Sends the stored customer, user and group ids with fixed source values for the role
        // check.
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
        params.put("sourceType", "report");
        params.put("sourceId", "cfsh");
        params.put("code", "cfsh");
        ApiClient<BaseResult> apiClient = new ApiClient<BaseResult>();
        apiClient.postWithCallback("http://api.example:8080/hdsec//singleItem/getuserrole", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                dismissLoading();
                // A successful role check moves on to the menu check, which shows its own loading
                // indicator.
                checkSignatureMenuAuth();
            }

            @Override
            public void onError(String code, String message) {
                dismissLoading();
                // Any error code gives the same no-permission message, and the server's message is
                // not shown.
                new HdsecDialog(getContext()).showMessageDialog("温馨提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员", (HdsecDialog.ResultListener) null);
            }
        }, BaseResult.class);
    }

    /**
     * 处方签名权限
     */
    private void checkSignatureMenuAuth() {
        showLoading();
        // The blocking getMapObject call runs inside the subscriber, which subscribeOn puts on the
        // IO scheduler; results reach the Observer on the main thread.
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            Map<String, Object> params3 = new HashMap<>();
            params3.put("menuList", com.google.common.collect.Lists.newArrayList(new String[]{"cfpz", "cfsh"}));
            PrescriptionMenuAuthBean result2 = new ApiClient<PrescriptionMenuAuthBean>().getMapObject("v1/appAuth/checkMenuAuth", params3, PrescriptionMenuAuthBean.class);
            // Only result true with data.cfsh true emits a value. If cfsh is false the generic
            // message is used. If result is false, a status of 1000 or more, e.g. "1002", shows
            // the server's errors text, and a lower status shows the generic message.
            if (result2.result) {
                if (result2.data.cfsh) {
                    subscriber.onNext("");
                } else {
                    subscriber.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，请联系企业管理员！"));
                }
            } else {
                if (CommonUtils.parseIntSafe(result2.status) >= 1000)
                    subscriber.onError(new Throwable(result2.errors));
                else
                    subscriber.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，请联系企业管理员！"));
            }
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                // The Throwable message, set above as either the server text or the generic
                // message, is shown in the dialog.
                new HdsecDialog(getContext()).showMessageDialog("温馨提示", (CharSequence) e.getMessage(), (HdsecDialog.ResultListener) null);
            }

            @Override
            public void onCompleted() {
                // Hides the loading indicator after the success path; onError hides it on failure.
                dismissLoading();
            }

            @Override
            public void onNext(String response) {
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
            // The unbind row is shown or hidden according to the result the callback receives.
            if (adminStatusListener) {
                findViewById(R.id.rlyt_unbinding).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.rlyt_unbinding).setVisibility(View.GONE);
            }
        });
    }

}
