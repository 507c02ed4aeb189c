/*
 * Turns live messages from the IM client into chat bubbles for the open conversation. onReceived
 * ignores any message whose target id differs from the activity's. Image, text and custom
 * commodity messages are each handled the same way: parse the sender extra, and for incoming
 * messages cache the peer's avatar and nickname on the activity and in PrefStore. It then builds a
 * MyMessage whose type and status follow the direction, and on the main thread adds the bubble to
 * the adapter and clears unread status. Other object names are accepted but not shown.
 */
package com.brivalio.hdsec.chat

import android.util.Log
import cn.jiguang.imui.commons.models.IMessage
import com.google.gson.Gson
import com.brivalio.hdsec.bean.ChatExtra
import com.brivalio.hdsec.bean.CustomizeMessage
import com.brivalio.hdsec.bean.MyMessage
import com.brivalio.hdsec.util.PrefStore
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject

class InitViewReceiveListener(private val activity: CustomChatActivity) : RongIMClient.OnReceiveMessageWrapperListener() {

    /**
     * Returns false only for messages of another conversation; every other message returns true,
     * including object names that no branch handles.
     */
    override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
        // 只处理当前会话的消息
        if (message.getTargetId() != activity.targetId) return false
        Log.i("API", "接收消息")
        message.getSenderUserId()

        // Each branch must check its extra before use: Gson returns null for null JSON, so a
        // message without extra skips the sender caching when received.
        if ("RC:ImgMsg" == message.getObjectName()) {
            val content = message.getContent() as ImageMessage
            val extra = Gson().fromJson(content.extra, ChatExtra::class.java)
            // Only incoming messages update the cached peer identity; copies of the user's own
            // sent messages would otherwise overwrite the peer's avatar and nickname.
            if (extra != null && message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                activity.userLogo = extra.userLogo
                activity.nickName = extra.nickName
                // Keys are a fixed prefix plus the sender id, so user id 42 is stored under
                // key_chat_avatar42 and key_chat_nickname42, one entry per sender.
                PrefStore.getInstance().putValue("key_chat_avatar" + extra.userId, extra.userLogo)
                PrefStore.getInstance().putValue("key_chat_nickname" + extra.userId, extra.nickName)
            }
            // Image bubbles carry empty text and show the picture from mediaFilePath; direction
            // picks the SEND or RECEIVE type, stored as the enum ordinal.
            val msg = MyMessage("", if (message.getMessageDirection() == Message.MessageDirection.SEND) IMessage.MessageType.SEND_IMAGE.ordinal else IMessage.MessageType.RECEIVE_IMAGE.ordinal)
            msg.mediaFilePath = content.mediaUrl.toString()
            msg.messageStatus = if (message.getMessageDirection() == Message.MessageDirection.SEND) IMessage.MessageStatus.SEND_SUCCEED else IMessage.MessageStatus.RECEIVE_SUCCEED
            if (extra != null) msg.userInfo = DefaultUser(extra.userId, extra.nickName, extra.userLogo)
            // Sent time is in epoch milliseconds and is formatted in the device locale to the
            // minute, so seconds are dropped.
            msg.timeString = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(message.getSentTime()))
            // The adapter is touched only on the main dispatcher. The returned Deferred is never
            // awaited. activity.userLogo is read when this block runs, not when the message
            // arrived.
            GlobalScope.async(Dispatchers.Main) {
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    // Only incoming messages change the adapter's avatar path; a sent message
                    // leaves the current value in place.
                    activity.adapter.avatarFilePath = activity.userLogo
                }
                activity.adapter.addToStart(msg, true)
                activity.adapter.notifyDataSetChanged()
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    // The message is shown now, so the private conversation with the sender is
                    // marked read. The null callback means the result is not checked.
                    RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, message.getSenderUserId(), null)
                }
            }
        } else if ("RC:TxtMsg" == message.getObjectName()) {
            // Same flow as the image branch, except the bubble text is the message body and no
            // media path is set.
            val content = message.getContent() as TextMessage
            val extra = Gson().fromJson(content.extra, ChatExtra::class.java)
            if (extra != null && message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                activity.userLogo = extra.userLogo
                activity.nickName = extra.nickName
                PrefStore.getInstance().putValue("key_chat_avatar" + extra.userId, extra.userLogo)
                PrefStore.getInstance().putValue("key_chat_nickname" + extra.userId, extra.nickName)
            }
            val msg = MyMessage(content.getContent(), if (message.getMessageDirection() == Message.MessageDirection.SEND) IMessage.MessageType.SEND_TEXT.ordinal else IMessage.MessageType.RECEIVE_TEXT.ordinal)
            msg.messageStatus = if (message.getMessageDirection() == Message.MessageDirection.SEND) IMessage.MessageStatus.SEND_SUCCEED else IMessage.MessageStatus.RECEIVE_SUCCEED
            if (extra != null) msg.userInfo = DefaultUser(extra.userId, extra.nickName, extra.userLogo)
            msg.timeString = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(message.getSentTime()))
            GlobalScope.async(Dispatchers.Main) {
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    activity.adapter.avatarFilePath = activity.userLogo
                }
                activity.adapter.addToStart(msg, true)
                activity.adapter.notifyDataSetChanged()
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, message.getSenderUserId(), null)
                }
            }
        } else if ("custom:commodity" == message.getObjectName()) {
            val content = message.getContent() as CustomizeMessage
            // The custom content must be a JSON object string; org.json throws JSONException
            // otherwise, and the exception leaves onReceived.
            val json = JSONObject(content.getContent())
            // The extra is nested as a string field. If it is missing, optString gives an empty
            // string, Gson returns null for that, and the sender caching and userInfo are skipped.
            val extra = Gson().fromJson(json.optString("extra"), ChatExtra::class.java)
            if (extra != null && message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                activity.userLogo = extra.userLogo
                activity.nickName = extra.nickName
                PrefStore.getInstance().putValue("key_chat_avatar" + extra.userId, extra.userLogo)
                PrefStore.getInstance().putValue("key_chat_nickname" + extra.userId, extra.nickName)
            }
            // Commodity messages reuse the image bubble types, with text formed by the prefix plus
            // the content field. A content of 123 gives custom:commodity123, and a missing field
            // gives just the prefix.
            val msg = MyMessage("custom:commodity${json.optString("content")}", if (message.getMessageDirection() == Message.MessageDirection.SEND) IMessage.MessageType.SEND_IMAGE.ordinal else IMessage.MessageType.RECEIVE_IMAGE.ordinal)
            msg.messageStatus = if (message.getMessageDirection() == Message.MessageDirection.SEND) IMessage.MessageStatus.SEND_SUCCEED else IMessage.MessageStatus.RECEIVE_SUCCEED
            if (extra != null) msg.userInfo = DefaultUser(extra.userId, extra.nickName, extra.userLogo)
            msg.timeString = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(message.getSentTime()))
            GlobalScope.async(Dispatchers.Main) {
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    activity.adapter.avatarFilePath = activity.userLogo
                }
                activity.adapter.addToStart(msg, true)
                activity.adapter.notifyDataSetChanged()
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, message.getSenderUserId(), null)
                }
            }
        }
        return true
    }
}
