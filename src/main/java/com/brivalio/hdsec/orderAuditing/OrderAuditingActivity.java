package com.brivalio.hdsec.orderAuditing;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;
import com.ycbjie.webviewlib.X5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import rx.schedulers.Schedulers;

public class OrderAuditingActivity extends BaseActivity {

    @BindView(R.id.webview)
    X5WebView webview;

    private void getData() {
        showLoading();
        // Success emits one empty item, which drives onNext on the main thread. Failure goes to
        // onError, which clears the loading indicator and shows a toast.
        rx.Observable.create((rx.Observable.OnSubscribe<String>) subscriber -> {
            if (new ApiClient<String>().refreshToken()) {
                subscriber.onNext("");
                subscriber.onCompleted();
            }
            else {
                subscriber.onError(new Throwable(""));
            }
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer<String>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                toast("token获取失败");
            }

            @Override
            public void onNext(String s) {
                net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();

                // A login version of "2" sends authToken. Any other value, including null, sends
                // userToken.
                String isSdVer2 = PrefStore.getInstance().get("key_login_ver");
                if ("2".equals(isSdVer2)) {
                    params.put("token", App.getInstance().authToken);
                } else {
                    params.put("token", App.getInstance().userToken);
                }
                params.put("loginVer", PrefStore.getInstance().get("key_login_ver"));
                params.put("erpType", PrefStore.getInstance().get("isH2"));
                params.put("serverUrl", PrefStore.getInstance().get("key_server_url"));
                params.put("verifyCode", PrefStore.getInstance().getValue("key_verify_code", true));
                // The company id comes from the company code only for the "H2" ERP type. Every
                // other type uses the customer id.
                if ("H2".equals(PrefStore.getInstance().get("isH2"))) {
                    params.put("companyId", PrefStore.getInstance().get("key_companycode"));
                } else {
                    params.put("companyId", PrefStore.getInstance().get("key_customerid"));
                }
                params.put("userId", PrefStore.getInstance().get("key_userid"));
                params.put("password", PrefStore.getInstance().getValue("key_password", true));
                // The parameters follow the hash fragment, so they reach the page's script rather
                // than the server.
                final String url = "http://app-server.example/sd-h5/#/home?" + params.getParamString();
                webview.loadUrl(url);
            }

            @Override
            public void onCompleted() {

            }
        });

    }

    private void init(){
        //init webView
        initWebView();
    }



    private void initWebView(){
        webview.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                // The token sentinel keeps the view hidden. Any other page becomes visible and
                // puts its title in the title bar. The loading indicator is dismissed in both
                // cases.
                if ("reloadToken://".equalsIgnoreCase(s)) {
                    webview.setVisibility(View.GONE);
                }
                else {
                    webview.setVisibility(View.VISIBLE);
                    setTitleText(webView.getTitle());
                }
                super.onPageFinished(webView, s);
                dismissLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // The sentinel starts a new token refresh and returns false, leaving the load to
                // the view. Any other address is loaded in this same view and reported as handled.
                if ("reloadToken://".equalsIgnoreCase(s)) {
                    getData();
                    return false;
                } else {
                    webView.loadUrl(s);
                }
                return true;
            }
        });
    }

    @Override
    public void finish() {
        String url = webview.getUrl();
        // Off the home page, with history available, back steps to the previous page. On the home
        // page, with no history, or with a null URL, the activity closes.
        if (url != null && !url.startsWith("http://app-server.example/sd-h5/#/home") && webview.canGoBack()) {
            webview.goBack();
        }
        else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_auditing);
        setTitleText("移动审单");
        // init runs before getData so the client is in place before the first page load.
        init();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            webview.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
