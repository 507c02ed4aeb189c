// Stand-in for Tencent X5 com.tencent.smtt.sdk.WebChromeClient: the default chrome client
// (WebView.setWebChromeClient installs the platform's).
package com.tencent.smtt.sdk;

public class WebChromeClient {
}
