/*
 * Handles taps on the send entry. It shows loading and asks CommonUtils whether the current user
 * is an admin. When the callback returns, it hides loading and then either opens
 * SendNotificationActivity for a result with request code 1 or shows the not-admin alert.
 */
package com.brivalio.hdsec.notification;

import android.content.Intent;
import android.view.View;

import com.brivalio.hdsec.util.CommonUtils;

class SendEntryListener implements View.OnClickListener {

    final NotificationCenterActivity centerActivity;

    SendEntryListener(NotificationCenterActivity activity){
        this.centerActivity = activity;
    }

    @Override
    public void onClick(View view) {
        centerActivity.showLoading();
        CommonUtils.checkAdminStatus(new CommonUtils.AdminCheckCallback() {
            @Override
            public void onResult(boolean isAdmin) {
                centerActivity.dismissLoading();
                if (isAdmin) {
                    Intent intent = new Intent(centerActivity, SendNotificationActivity.class);
                    centerActivity.startActivityForResult(intent, 1);
                }
                else {
                    centerActivity.alert("抱歉，您不是小蜜管理员，无法发送消息");
                }
            }
        });
    }
}
