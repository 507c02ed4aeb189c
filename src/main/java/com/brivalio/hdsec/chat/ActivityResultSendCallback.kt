/*
 * Applies the result of sending a message to the MyMessage this callback was built with. It sets
 * the message's status to succeeded or failed, then has the activity's adapter redraw. On failure
 * it also deletes the stored copy when the SDK supplies one. onAttached does nothing.
 */
package com.brivalio.hdsec.chat

import cn.jiguang.imui.commons.models.IMessage
import com.brivalio.hdsec.bean.MyMessage
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class ActivityResultSendCallback(private val myMessage: MyMessage, private val activity: CustomChatActivity) : IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message?) {
    }

    override fun onSuccess(message: Message?) {
        myMessage.messageStatus = IMessage.MessageStatus.SEND_SUCCEED
        activity.adapter.notifyDataSetChanged()
    }

    override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
        myMessage.messageStatus = IMessage.MessageStatus.SEND_FAILED
        activity.adapter.notifyDataSetChanged()
        // A null message has no id to delete, so only the status change and redraw apply.
        if (message == null) {
            return
        }
        // Removes the failed message from the local store; the bubble in the adapter stays, marked
        // as failed.
        RongIMClient.getInstance().deleteMessages(intArrayOf(message.messageId), ActivityResultDeleteCallback())
    }
}
