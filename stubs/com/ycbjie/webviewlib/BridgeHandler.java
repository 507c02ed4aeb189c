// Stand-in for ycbjie WebViewLib's com.ycbjie.webviewlib.BridgeHandler: a named handler the page
// calls through the JS bridge of BridgeWebView.
package com.ycbjie.webviewlib;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
