/*
 * Handles the result of a request made from MainActivity and routes the user to one of two
 * activities based on the stored user level. Both callbacks first dismiss the activity's loading
 * indicator. Success always navigates. An error also navigates, unless its code is "10005", in
 * which case a dialog tells the user the account lacks permission for the feature.
 */
package com.brivalio.hdsec;

import android.content.Intent;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.unsalableChallenge.UCMainActivity;
import com.brivalio.hdsec.unsalableChallenge.UCMainActivity2;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;

class MainRouteCallback implements ApiClient.ResultCallback<BaseResult> {
    final MainActivity activity;

    MainRouteCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult baseBean) {
        activity.dismissLoading();
        Intent intent = new Intent();
        // Level "1" opens UCMainActivity2 with type 1. Any other value, including null, opens
        // UCMainActivity with isStore false.
        if ("1".equals(PrefStore.getInstance().getUserLevel())) {
            intent.setClass(activity, UCMainActivity2.class);
            intent.putExtra("type", 1);
        } else {
            intent.setClass(activity, UCMainActivity.class);
            intent.putExtra("isStore", false);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onError(String code, String msg) {
        activity.dismissLoading();

        // Other error codes fall back to the same navigation as onSuccess, so the user still
        // reaches one of the two screens.
        if ("10005".equals(code)) {
            new HdsecDialog(activity.getContext()).showMessageDialog("温馨提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员", (HdsecDialog.ResultListener) null);
        } else {
            Intent intent = new Intent();
            if ("1".equals(PrefStore.getInstance().getUserLevel())) {
                intent.setClass(activity, UCMainActivity2.class);
                intent.putExtra("type", 1);
            } else {
                intent.setClass(activity, UCMainActivity.class);
                intent.putExtra("isStore", false);
            }
            activity.startActivity(intent);
        }
    }
}
