/*
 * No-op implementation of IEMServiceCallback so callers override only the methods they use, as
 * EMClient.login does.
 */
package com.brivalio.main.easemob;

public class IEMServiceCallbackAdapter<T> implements IEMServiceCallback<T> {

    @Override public void onSuccess() {

    }

    @Override public void onDeliverData(T data) {

    }

    @Override public void onError(int errorCode, String errorMsg) {

    }

}
