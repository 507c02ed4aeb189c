/*
 * RxJava observer for the password reset. Each onNext shows the success toast and closes all three
 * forgot-password screens, and onError shows a retry alert.
 */
package com.brivalio.hdsec.login;

import com.brivalio.hdsec.util.ToastUtil;

import rx.Observer;

class ResetPasswordCallback implements Observer<String> {
    final LoginForgetStep3Activity activity;

    ResetPasswordCallback(LoginForgetStep3Activity loginForgetStep3Activity){
        super();
        this.activity = loginForgetStep3Activity;
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoading();
        activity.alert("修改失败，请重试");
    }

    @Override
    public void onCompleted() {
        // onNext does not dismiss loading, so this call or onError is what hides it.
        activity.dismissLoading();
    }

    @Override
    public void onNext(String s) {
        ToastUtil.getInstance().showToast(activity, "重置密码成功");
        LoginForgetActivity.finishActivity();
        LoginForgetStep2Activity.closeActivity();
        activity.finish();
    }
}
