/*
 * Shows a sign-up page inside an in-app web view. onCreate sets the layout and title, configures
 * the web view, then loads a fixed article address.
 */
package com.brivalio.hdsec.train;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;

public class TrainYsSignUpActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView webview;

    private void initWebView() {
        webview.setWebViewClient(new WebViewClient() {
            // 网页加载结束
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            //点击链接时调用，在当前WebView中加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps followed links loading in this
                // same web view.
                view.loadUrl(url);
                return true;
            }
        });
        //设置默认编码为UTF-8
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        //滚动条风格，覆盖在内容外侧
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setHorizontalScrollBarEnabled(false);  //水平不显示
        webview.setHorizontalScrollbarOverlay(true); //水平滚动条覆盖显示
        // Script, database and DOM storage are switched on while caching is off, so each visit
        // fetches the page fresh.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(0);
        // 启用数据库
        webview.getSettings().setDatabaseEnabled(true);
        //设置是否开启 DOM 存储 API 权限
        webview.getSettings().setDomStorageEnabled(true);
        //使网页不支持缓存
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_signup);
        setTitleText("示例学院");
        // The web view is configured before loadUrl so that the client and settings already apply
        // to the first page.
        initWebView();
        webview.loadUrl("https://mp.weixin.qq.com/s/5fnhaHtCi3z-8jus1JkGDQ");
    }
}
