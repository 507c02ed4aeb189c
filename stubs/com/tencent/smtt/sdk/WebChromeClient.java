// Stand-in for Tencent X5 com.tencent.smtt.sdk.WebChromeClient: the platform callbacks, taking the
// X5 WebView stand-in; WebView.setWebChromeClient forwards to it.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
