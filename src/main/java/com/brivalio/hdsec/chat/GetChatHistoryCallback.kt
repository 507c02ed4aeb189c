/*
 * Turns chat history from the server into adapter messages. Each record of a successful response
 * updates the activity's cached user fields and preference store. It then becomes a text, image or
 * commodity message, whose direction depends on whether the sender is the chat target; other types
 * are dropped. The list is appended to the adapter's end, and a first load scrolls to position 0
 * after a delay.
 */
package com.brivalio.hdsec.chat

import android.os.Handler

import cn.jiguang.imui.commons.models.IMessage

import com.brivalio.hdsec.bean.ChatHistory
import com.brivalio.hdsec.bean.MyMessage
import com.brivalio.hdsec.net.StatusCallback
import com.brivalio.hdsec.util.CommonUtils
import com.brivalio.hdsec.util.PrefStore

import java.text.SimpleDateFormat
import java.util.TimeZone

import retrofit2.Call
import retrofit2.Response

class GetChatHistoryCallback(private val activity: CustomChatActivity, private val isMore: Boolean)
    : StatusCallback<ChatHistory>() {

    /**
     * Loading is dismissed on both paths; nothing else happens on error.
     */
    override fun onError(code: Int, msg: String) {
        this.activity.dismissLoading()
    }

    override fun onSuccess(call: Call<ChatHistory>, response: Response<ChatHistory>) {
        // Timestamps are read with a literal Z suffix, so the parser is pinned to UTC before any
        // record is parsed.
        val utcDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        utcDate.timeZone = TimeZone.getTimeZone("UTC")
        this.activity.dismissLoading()
        val resp = response.body()
        if (response.isSuccessful && resp != null) {
            val data = resp.data
            if (data != null) {
                val list = ArrayList<MyMessage>()
                data.forEach {
                    // Every record overwrites these fields, so after the loop they hold the last
                    // record's values; null becomes an empty string.
                    this.activity.userLogo = it.userLogo ?: ""
                    this.activity.nickName = it.nickName ?: ""
                    this.activity.userId = it.userId ?: ""
                    // Avatar and nickname are cached per user under a key prefix plus the userId.
                    PrefStore.getInstance().putValue("key_chat_avatar" + it.userId, it.userLogo)
                    PrefStore.getInstance().putValue("key_chat_nickname" + it.userId, it.nickName)
                    when (it.messageType) {
                        "RC:TxtMsg" -> {
                            // Messages from the target user count as received; everything else is
                            // shown as sent.
                            val message =
                                MyMessage(it.content, if (it.fromUserId == this.activity.targetId) IMessage.MessageType.RECEIVE_TEXT.ordinal else IMessage.MessageType.SEND_TEXT.ordinal)
                            message.userInfo = DefaultUser(it.fromUserId, it.nickName, it.userLogo)
                            // A timestamp that does not match the pattern makes parse throw, and
                            // nothing here catches it.
                            message.timeString = CommonUtils.formatDateWithPattern(utcDate.parse(it.timeStamp), "yyyy-MM-dd HH:mm")
                            message.messageStatus = if (it.fromUserId == this.activity.targetId) IMessage.MessageStatus.RECEIVE_SUCCEED else IMessage.MessageStatus.SEND_SUCCEED
                            list.add(message)
                        }
                        "RC:ImgMsg" -> {
                            val message =
                                MyMessage("", if (it.fromUserId == this.activity.targetId) IMessage.MessageType.RECEIVE_IMAGE.ordinal else IMessage.MessageType.SEND_IMAGE.ordinal)
                            // For images the record's content becomes the media path and the text
                            // stays empty.
                            message.mediaFilePath = it.content
                            message.userInfo = DefaultUser(it.fromUserId, it.nickName, it.userLogo)
                            message.timeString = CommonUtils.formatDateWithPattern(utcDate.parse(it.timeStamp), "yyyy-MM-dd HH:mm")
                            message.messageStatus = if (it.fromUserId == this.activity.targetId) IMessage.MessageStatus.RECEIVE_SUCCEED else IMessage.MessageStatus.SEND_SUCCEED
                            list.add(message)
                        }
                        "custom:commodity" -> {
                            // Commodity records reuse the image message types, with the type
                            // string prepended to the content.
                            val message =
                                MyMessage("custom:commodity" + it.content, if (it.fromUserId == this.activity.targetId) IMessage.MessageType.RECEIVE_IMAGE.ordinal else IMessage.MessageType.SEND_IMAGE.ordinal)
                            message.userInfo = DefaultUser(it.fromUserId, it.nickName, it.userLogo)
                            message.timeString = CommonUtils.formatDateWithPattern(utcDate.parse(it.timeStamp), "yyyy-MM-dd HH:mm")
                            message.messageStatus = if (it.fromUserId == this.activity.targetId) IMessage.MessageStatus.RECEIVE_SUCCEED else IMessage.MessageStatus.SEND_SUCCEED
                            list.add(message)
                        }
                        else -> {
                        }
                    }
                }
                this.activity.adapter.addToEnd(list)
                if (!this.isMore) {
                    // Only the first load scrolls to position 0, after 600 ms; loading more keeps
                    // the current position.
                    Handler().postDelayed({ this@GetChatHistoryCallback.activity.adapter.layoutManager.scrollToPosition(0) }, 600)
                }
            }
        }
    }
}
