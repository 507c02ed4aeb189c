// Stand-in for Tencent X5 com.tencent.smtt.sdk.WebViewClient: the callbacks of the platform
// WebViewClient, taking the X5 WebView stand-in; WebView.setWebViewClient forwards to it.
package com.tencent.smtt.sdk;

public class WebViewClient {

    /** As the platform: false lets the web view load the url itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
