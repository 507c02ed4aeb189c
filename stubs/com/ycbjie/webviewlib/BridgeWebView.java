// Stand-in for ycbjie WebViewLib's com.ycbjie.webviewlib.BridgeWebView (JsBridge): the page calls
// WebViewJavascriptBridge.callHandler(name, data, callbackId); the registered handler runs on the
// main thread and its answer goes back to _handleMessageFromNative({responseId, responseData}).
package com.ycbjie.webviewlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends X5WebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void callHandler(String name, String data, String callbackId) {
                mainHandler.post(() -> dispatch(name, data, callbackId));
            }
        }, "WebViewJavascriptBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(name, handler);
        }
    }

    /** Runs the handler registered under name; its answer is sent back to the page for callbackId. */
    public void dispatch(String name, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            return;
        }
        handler.handler(data, response -> {
            if (callbackId == null) {
                return;
            }
            JSONObject message = new JSONObject();
            try {
                message.put("responseId", callbackId);
                message.put("responseData", response);
            } catch (org.json.JSONException ignored) {
            }
            String js = "javascript:WebViewJavascriptBridge._handleMessageFromNative("
                    + JSONObject.quote(message.toString()) + ");";
            mainHandler.post(() -> loadUrl(js));
        });
    }
}
