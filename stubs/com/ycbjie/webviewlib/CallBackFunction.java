// Stand-in for ycbjie WebViewLib's com.ycbjie.webviewlib.CallBackFunction: answers a bridge call.
package com.ycbjie.webviewlib;

public interface CallBackFunction {
    void onCallBack(String data);
}
