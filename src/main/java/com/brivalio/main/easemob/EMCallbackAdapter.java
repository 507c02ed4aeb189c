/*
 * Implements every EMCallBack method as an empty body, so anonymous subclasses such as the login
 * callback in EMServiceImpl override only what they need.
 */
package com.brivalio.main.easemob;

import com.easemob.EMCallBack;

public class EMCallbackAdapter implements EMCallBack {

    @Override public void onSuccess() {

    }

    @Override public void onError(int errorCode, String errorMsg) {

    }

    @Override public void onProgress(int progress, String status) {

    }

}
