/*
 * Generic result callback for service operations: success, an optional data delivery, or an error
 * code with its message.
 */
package com.brivalio.main.easemob;

public interface IEMServiceCallback<T> {

    void onSuccess();

    void onDeliverData(T data);

    void onError(int errorCode, String errorMsg);

}
