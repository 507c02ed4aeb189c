/*
 * Turns push broadcasts into app actions for the signed-in user. onReceive ignores everything
 * while no user id is stored and handles only the action case 10001. There the byte payload is
 * read as a JSON object of string pairs, dropped if it fails to parse or names another userId, and
 * dispatched on its "code". One code opens OfflineNoticeActivity. The other two post a
 * notification through showNotification, which repeats the login check and builds a back stack for
 * the target screen, and one of them also broadcasts HomeActivity.ACTION_NOTIFICATION_COUNT.
 */
package com.brivalio.hdsec.security;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.inform.InformCenterActivity;
import com.brivalio.hdsec.notification.NotificationCenterActivity;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.main.HomeActivity;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PushDemoReceiver extends BroadcastReceiver {

    /**
     * 展示notification
     */
    private void showNotification(Context context, String title, String text, Intent intent) {
        // Repeats the login check from onReceive, so no notification is posted while no user id is
        // stored.
        String userId = PrefStore.getInstance().get("key_userid");

        //未登录时不接收通知
        if (CommonUtils.isEmptyOrNull(userId)) {
            return;
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.mipmap.icon);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        mBuilder.setTicker("新消息");
        mBuilder.setDefaults(-1);
        mBuilder.setPriority(0);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Builds a back stack so Back from the opened screen returns to its declared parent.
        stackBuilder.addParentStack(intent.getComponent());
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id is used, so each new notification replaces the previous one instead of
        // stacking up.
        mNotificationManager.notify(2332, mBuilder.build());

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String userId = PrefStore.getInstance().get("key_userid");

        //未登录时不接收通知
        if (CommonUtils.isEmptyOrNull(userId)) {
            return;
        }

        Bundle bundle = intent.getExtras();
        // getInt returns 0 when "action" is absent; every value other than 10001 falls to default
        // and does nothing.
        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    Intent i = new Intent();

                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    String data = new String(payload);
                    Log.e("GetuiSdkDemo", "Got Payload:" + data);
                    Map<String, String> map = null;
                    try {
                        Gson g = new Gson();
                        // Malformed JSON throws here; the exception is swallowed and map stays
                        // null, so the message is dropped below.
                        map = g.fromJson(data, new TypeToken<Map<String, String>>() {
                        }.getType());
                    } catch (Exception e) {

                    }

                    //错误数据
                    if (map == null) {
                        break;
                    }

                    //有userId，且与当前用户不相同
                    if (!CommonUtils.isEmptyOrNull(map.get("userId")) &&
                            !userId.equals(map.get("userId"))) {
                        break;
                    }

                    // A payload without a "code" key matches no branch.
                    if ("50001".equals(map.get("code"))) {

                        // Starts the offline screen only while a non-blank user id is stored.
                        if (StringUtils.isNotBlank(PrefStore.getInstance().get("key_userid"))) {
                            i.setClass(context, OfflineNoticeActivity.class);
                            // NEW_TASK is needed because the start comes from a receiver's
                            // Context, not from an Activity.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }

                    } else if ("50002".equals(map.get("code"))) {

                        showNotification(context, "新消息", map.get("msg"), new Intent(context, NotificationCenterActivity.class));

                        // 获取最前面的activity
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        // Only the top task is fetched; the result is unused.
                        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
                        ComponentName componentName = runningTaskInfos.isEmpty() ? null : runningTaskInfos.get(0).topActivity;
                        // Sent after the notification is posted, once for every message with this
                        // code.
                        Intent intent2 = new Intent(HomeActivity.ACTION_NOTIFICATION_COUNT);
                        context.sendBroadcast(intent2);

                    } else if ("50003".equals(map.get("code"))) {

                        // Same notification path as the previous code, but tapping opens
                        // InformCenterActivity, and no count broadcast is sent.
                        showNotification(context, "新消息", map.get("msg"), new Intent(context, InformCenterActivity.class));


                    }


                }
                break;

            default:
                break;
        }
    }

}
