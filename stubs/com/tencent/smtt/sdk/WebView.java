// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebView: the platform android.webkit.WebView
// under X5's names (the X5 core needs Tencent's native runtime).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WebView extends android.webkit.WebView {

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** X5 draws into an inner view; here the web view is that view. */
    public View getView() {
        return this;
    }

    /** Routes the platform callbacks to an X5-style client, passing this view. */
    public void setWebViewClient(final WebViewClient client) {
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }
        });
    }

    /** X5's default chrome client: the platform's. */
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(new android.webkit.WebChromeClient());
    }
}
