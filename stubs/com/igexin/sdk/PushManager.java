// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (members the app calls). There is no
// push cloud here: the client id (cid) is made once on this device and kept in the app's
// preferences; the registered service classes are kept; feedback is counted locally.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_standin";
    private static final String KEY_CID = "cid";
    private static PushManager instance;

    private Class<?> intentServiceClass;
    private Class<?> pushServiceClass;
    private int feedbackCount;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** The client id of this install (32 hex digits), made on first use. */
    public String getClientid(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = prefs.getString(KEY_CID, null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CID, cid).apply();
        }
        return cid;
    }

    public void initialize(Context context, Class<?> userPushService) {
        pushServiceClass = userPushService;
        getClientid(context);
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentServiceClass = userIntentService;
    }

    /** Records the feedback (90001 received, 90002 clicked ...); true when it was accepted. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (taskId == null || messageId == null) {
            return false;
        }
        feedbackCount++;
        return true;
    }
}
