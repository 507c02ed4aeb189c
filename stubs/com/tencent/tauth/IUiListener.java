// Stand-in for Tencent Open SDK com.tencent.tauth.IUiListener: the result of a QQ share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
