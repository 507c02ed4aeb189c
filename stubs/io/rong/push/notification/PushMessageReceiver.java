// Stand-in for RongCloud Push's io.rong.push.notification.PushMessageReceiver: a receiver told of push
// notifications arriving and being clicked. The broadcast carries the push type's name under "pushType" and the
// notification under "message"; "clicked" tells the two apart.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("pushType");
        PushType pushType = type == null ? PushType.RONG : PushType.valueOf(type);
        PushNotificationMessage message = (PushNotificationMessage) intent.getSerializableExtra("message");
        if (intent.getBooleanExtra("clicked", false)) {
            onNotificationMessageClicked(context, pushType, message);
        } else {
            onNotificationMessageArrived(context, pushType, message);
        }
    }
}
