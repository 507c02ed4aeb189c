/*
 * Receives push notification callbacks from the push SDK. On both arrival and click, it logs the
 * push content and push type under the tag "API". Because of the safe calls, a null message or
 * type is logged as "null".
 */
package com.brivalio.hdsec.chat

import android.content.Context
import android.util.Log
import io.rong.push.PushType
import io.rong.push.notification.PushMessageReceiver
import io.rong.push.notification.PushNotificationMessage

class SealNotificationReceiver:PushMessageReceiver() {
    /**
     * 推送通知消息到达时的回调，记录推送内容和类型。
     */
    override fun onNotificationMessageArrived(context: Context?, type: PushType?, pushNotificationMessage: PushNotificationMessage?): Boolean {
        Log.i("API", "push:" + pushNotificationMessage?.pushContent + " type:" + type?.name)
        // Both callbacks report false back to the SDK.
        return false
    }

    /**
     * 推送通知消息被点击时的回调，记录推送内容和类型。
     */
    override fun onNotificationMessageClicked(context: Context?, type: PushType?, pushNotificationMessage: PushNotificationMessage?): Boolean {
        Log.i("API", "push:" + pushNotificationMessage?.pushContent + " type:" + type?.name)
        return false
    }
}
