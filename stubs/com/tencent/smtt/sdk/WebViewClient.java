// Stand-in for Tencent X5 com.tencent.smtt.sdk.WebViewClient: the callbacks of the platform
// WebViewClient, taking the X5 WebView stand-in; WebView.setWebViewClient forwards to it.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    /** As the platform: false lets the web view load the url itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
