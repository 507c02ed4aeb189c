/*
 * Loads the page named by the "url" extra, after the R.string.prefix string, into a WebView with
 * JavaScript enabled.
 */
package com.brivalio.hdsec.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;

public class H5Activity extends BaseActivity {
    private WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h_five_activity);

        myWebView = findViewById(R.id.webView);

        String url = getIntent().getStringExtra("url");
        myWebView.loadUrl(getResources().getString(R.string.prefix) + url);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.getSettings().setJavaScriptEnabled(true);
    }

}
