/*
 * Handles the reply to the spsc role check made by PermissionNavigator.openMdseQuery, either
 * opening MdseQueryActivity or revoking spsc and showing the denial dialog.
 */
package com.brivalio.hdsec.jetpack.fragment.menuauth;

import android.content.Intent;

import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.query.MdseQueryActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;

class SpscRoleCallback implements ApiClient.ResultCallback<BaseResult> {
    /**
     * Supplies the context, roleType and loading dialog used to handle the reply.
     */
    final PermissionNavigator owner;

    SpscRoleCallback(PermissionNavigator owner) {
        this.owner = owner;
    }


    @Override
    public void onSuccess(BaseResult result) {
        owner.hideLoading();
        // A false result flag revokes spsc exactly as a failed request does; removeIndexPortal
        // gets 0 as its last argument here, where PermissionNavigator passes 1.
        if (result.result) {
            owner.context.startActivity(new Intent(owner.context, MdseQueryActivity.class));
        } else {
            PrefStore.getInstance().updateUserPermission("spsc", "0");
            PrefStore.getInstance().removeIndexPortal("spsc", owner.roleType, 0);
            owner.showNoPermissionDialog();
        }
    }

    @Override
    public void onError(String errorCode, String errorStr) {
        owner.hideLoading();
        PrefStore.getInstance().updateUserPermission("spsc", "0");
        PrefStore.getInstance().removeIndexPortal("spsc", owner.roleType, 0);
        owner.showNoPermissionDialog();
    }
}
