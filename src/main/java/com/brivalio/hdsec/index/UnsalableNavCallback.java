/*
 * Handles the permission check for the unsalable challenge entry. Success opens one of two
 * activities chosen by the fragment's userType; code 10005 revokes entry 32 and shows a dialog;
 * any other error opens the activity just as success does. Loading is dismissed first on every
 * path.
 */
package com.brivalio.hdsec.index;

import android.content.Intent;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.unsalableChallenge.UCMainActivity;
import com.brivalio.hdsec.unsalableChallenge.UCMainActivity2;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;

class UnsalableNavCallback implements ApiClient.ResultCallback<BaseResult> {

    final ReportIndexFragment fragment;

    UnsalableNavCallback(ReportIndexFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BaseResult object) {


        this.fragment.dismissLoading();
        Intent intent = new Intent();
        // userType 0 opens UCMainActivity2 with type 1; any other value opens UCMainActivity with
        // isStore false.
        if (this.fragment.userType == 0) {
            intent.setClass(this.fragment.hostActivity, UCMainActivity2.class);
            intent.putExtra("type", 1);
        } else {
            intent.setClass(this.fragment.hostActivity, UCMainActivity.class);
            intent.putExtra("isStore", false);
        }

        this.fragment.startActivity(intent);
    }

    @Override
    public void onError(String code, String message) {


        this.fragment.dismissLoading();
        if ("10005".equals(code)) {
            // Entry 32 is set to 0 and removed from portal list 0 for this userType, then
            // bottomAdapter is notified so the bottom list redraws without a full reload.
            PrefStore.getInstance().updateUserPermission("32", "0");
            PrefStore.getInstance().removeIndexPortal("32", this.fragment.userType, 0);
            this.fragment.bottomAdapter.notifyDataSetChanged();
            (new HdsecDialog(this.fragment.getContext())).showMessageDialog("温馨提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员", (HdsecDialog.ResultListener) null);
        } else {
            // Errors other than 10005 still navigate, choosing the activity by the same userType
            // rule as onSuccess.
            Intent intent = new Intent();
            if (this.fragment.userType == 0) {
                intent.setClass(this.fragment.hostActivity, UCMainActivity2.class);
                intent.putExtra("type", 1);
            } else {
                intent.setClass(this.fragment.hostActivity, UCMainActivity.class);
                intent.putExtra("isStore", false);
            }

            this.fragment.startActivity(intent);
        }

    }
}
