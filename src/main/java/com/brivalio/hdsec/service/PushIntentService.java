/*
 * Handles callbacks from the Getui push SDK. Most callbacks only write their message fields to the
 * log. onReceiveMessageData sends a receipt for each pass-through message and parses the payload
 * as a JSON map of strings. It drops the message unless a user id is stored and any target userId
 * in the payload matches it, then routes by the "code" value: it either opens
 * OfflineNoticeActivity or shows a notification that leads to one of three screens. Notifications
 * go through showNotification, which uses a channel and the platform builder on API 26 and above,
 * and the compat builder below that.
 */
package com.brivalio.hdsec.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.messageCenter.MessageCenterActity;
import com.brivalio.hdsec.messageCenter.MessageCenterPlatformActivity;
import com.brivalio.hdsec.notification.NotificationCenterActivity;
import com.brivalio.hdsec.security.OfflineNoticeActivity;
import com.brivalio.main.HomeActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class PushIntentService extends GTIntentService
{
    /**
     * Cached after the first lookup by getNotificationManager; both showNotification and
     * createNotificationChannel go through that getter rather than this field.
     */
    private NotificationManager notificationManager;

    // 懒加载通知管理器
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * 展示通知
     *
     * @param title   标题
     * @param content 内容
     * @param intent  点击后跳转的意图
     */
    public void showNotification(String title, String content, Intent intent) {
        //配置跳转
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = getNotificationManager();
        // NotificationChannel and the channel-aware builder exist only from API 26, so newer
        // systems register the channel before each notify, while older ones use the compat
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //初始化渠道
            createNotificationChannel();
            Notification.Builder builder = buildNotification(title, content, pendingIntent);
            Notification notification = builder.build();
            // Every notification uses id 1, so a new one replaces any that is still shown; two
            // messages in a row leave only the second visible.
            manager.notify(1, notification);
        } else {
            NotificationCompat.Builder builder = buildCompatNotification(title, content, pendingIntent);
            Notification notification = builder.build();
            manager.notify(1, notification);
        }
    }

    /**
     * 通知消息到达
     *
     * @param context 上下文
     * @param msg     消息实体
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // Only logs; the click handler below does the same, so nothing acts on SDK-displayed
        // notifications.
        Log.d("PushIntentService",
                "onNotificationMessageArrived -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId()
                        + "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName() + "\ncid = "
                        + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    /**
     * 通知消息被点击
     *
     * @param context 上下文
     * @param msg     消息实体
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d("PushIntentService",
                "onNotificationMessageClicked -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId()
                        + "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName() + "\ncid = "
                        + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The client id is only logged here, not stored.
        Log.e("PushIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();

        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // The receipt is sent before the payload is examined, so a message is acknowledged even
        // when it is dropped below; the returned boolean is only logged.
        Log.d("PushIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d("PushIntentService",
                "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid
                        + "\npkg = " + pkg + "\ncid = " + cid);

        if (payload == null) {
            Log.e("PushIntentService", "receiver payload = null");
        } else {
            // Decoded with the platform default charset.
            String data = new String(payload);
            Log.d("PushIntentService", "receiver payload = " + data);
            // With no user id stored, the message is dropped before parsing.
            String userId = PrefStore.getInstance().get("key_userid");
            if (CommonUtils.isEmptyOrNull(userId)) {
                return;
            }
            java.util.Map<String, String> map = null;
            // Malformed JSON is caught and leaves map null, and Gson returns null for an empty
            // payload. Both cases end at the null check below.
            try {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<java.util.Map<String, String>>() {
                }.getType();
                map = gson.fromJson(data, type);
            } catch (Exception e) {
                Log.d("PushIntentService", "receiver payload json解析失败");
            }
            if (map == null) {
                return;
            }
            //消息指定了用户时,需要比对用户id
            if (!CommonUtils.isEmptyOrNull(map.get("userId")) && !userId.equals(map.get("userId"))) {
                return;
            }

            // Codes are compared as strings, so a missing or unlisted code matches no branch and
            // the message is silently ignored.
            if ("50001".equals(map.get("code"))) {
                LogUtil.logInfo(PushIntentService.class, "下线通知（环境：pro）");
                //下线通知
                if (StringUtils.isNotEmpty(PrefStore.getInstance().get("key_userid"))) {
                    Intent intent = new Intent();
                    intent.setClass(context, OfflineNoticeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if ("50002".equals(map.get("code"))) {
                //业务通知
                showNotification("新消息", map.get("msg"), new Intent(context, NotificationCenterActivity.class));
                // Only this branch broadcasts ACTION_NOTIFICATION_COUNT, right after its
                // notification is shown.
                context.sendBroadcast(new Intent(HomeActivity.ACTION_NOTIFICATION_COUNT));
            } else if ("50003".equals(map.get("code"))) {
                //公告通知
                showNotification("新消息", map.get("msg"), new Intent(context, MessageCenterPlatformActivity.class));
            } else if ("200001".equals(map.get("code")) || "200002".equals(map.get("code")) || "200003".equals(map.get("code"))) {
                // These three codes share one target screen and differ only in their text.
                showNotification("新消息", map.get("msg"), new Intent(context, MessageCenterActity.class));
            }
        }

        // The separator is logged only when no early return fired, including when the payload was
        // null.
        Log.d("PushIntentService",
                "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("PushIntentService", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("PushIntentService", "onReceiveCommandResult -> " + cmdMessage);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("PushIntentService", "onReceiveServicePid -> " + pid);
    }


    /**
     * setNumber(1) gives each notification a count of one, and auto-cancel removes it once tapped.
     */
    public Notification.Builder buildNotification(String title, String content, PendingIntent pendingIntent) {
        // The channel id must match the one registered in createNotificationChannel, or the
        // notification is not shown on API 26 and above.
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), "hdsec_channel_1")//与channelId对应
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.logo)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo))
                .setContentIntent(pendingIntent)
                .setNumber(1)
                .setAutoCancel(true); //点击后取消
        return builder;
    }

    /**
     * Runs before every notification on API 26 and above. Re-creating an existing channel id does
     * not change its importance, so IMPORTANCE_HIGH takes effect only when the channel is first
     * created.
     */
    public void createNotificationChannel() {
        NotificationChannel channel1 = new NotificationChannel("hdsec_channel_1", "消息通知", NotificationManager.IMPORTANCE_HIGH);//与channelId对应

        NotificationManager manager = getNotificationManager();
        manager.createNotificationChannel(channel1);
    }

    /**
     * Below API 26 no channel id is given. BigTextStyle lets long message text expand beyond the
     * single collapsed line.
     */
    public NotificationCompat.Builder buildCompatNotification(String title, String content, PendingIntent pendingIntent) {
        //旧版本系统的通知兼容
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(content);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext());
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(R.mipmap.logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo));
        builder.setContentIntent(pendingIntent);
        builder.setStyle(bigTextStyle);
        builder.setAutoCancel(true);
        return builder;
    }
}
