// Stand-in for RongCloud IMKit's io.rong.imkit.RongIM (needs RongCloud's servers): the kit entry point, which
// hands the calls the app makes to the local IM store of io.rong.imlib.RongIMClient.
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();
    private static String appKey;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Keeps the app key; the local store needs no other set-up. */
    public static void init(Context context, String key, boolean enablePush) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public void sendImageMessage(Message message, String pushContent, String pushData,
                                 RongIMClient.SendImageMessageCallback callback) {
        RongIMClient.getInstance().sendImageMessage(message, pushContent, pushData, callback);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, callback);
    }
}
