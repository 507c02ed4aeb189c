// Stand-in for ycbjie WebViewLib's com.ycbjie.webviewlib.X5WebView: the X5 web view stand-in
// with the settings the library turns on (JavaScript, DOM storage).
package com.ycbjie.webviewlib;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
