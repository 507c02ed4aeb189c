package com.brivalio.hdsec.orderAuditing;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.x5.X5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import o.m.d;

public class OrderAuditingActivity extends BaseActivity {

    @BindView(R.id.webview)
    X5WebView webview;

    private void getData() {
        showLoading();
        o.a.a((o.a.g_2<String>) subscriber -> {
            if (new ApiClient<String>().refreshToken()) {
                subscriber.a("");
                subscriber.a();
            }
            else {
                subscriber.onError(new Throwable(""));
            }
        }).b(d.b()).a(o.g.b.a.a()).a(new o.b<String>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                toast("token获取失败");
            }

            @Override
            public void a(String s) {
                net.tsz.afinal.e.b params = new net.tsz.afinal.e.b();

                String isSdVer2 = PrefStore.getInstance().get("key_login_ver");
                if ("2".equals(isSdVer2)) {
                    params.a("token", App.getInstance().authToken);
                } else {
                    params.a("token", App.getInstance().userToken);
                }
                params.a("loginVer", PrefStore.getInstance().get("key_login_ver"));
                params.a("erpType", PrefStore.getInstance().get("isH2"));
                params.a("serverUrl", PrefStore.getInstance().get("key_server_url"));
                params.a("verifyCode", PrefStore.getInstance().getValue("key_verify_code", true));
                if ("H2".equals(PrefStore.getInstance().get("isH2"))) {
                    params.a("companyId", PrefStore.getInstance().get("key_companycode"));
                } else {
                    params.a("companyId", PrefStore.getInstance().get("key_customerid"));
                }
                params.a("userId", PrefStore.getInstance().get("key_userid"));
                params.a("password", PrefStore.getInstance().getValue("key_password", true));
                final String url = "http://app-server.example/sd-h5/#/home?" + params.b();
                webview.loadUrl(url);
            }

            @Override
            public void a() {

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
        if (url != null && !url.startsWith("http://app-server.example/sd-h5/#/home")) {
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
