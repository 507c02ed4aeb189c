/*
 * Closes the chat screen after an earlier client call ends. On either success or error it syncs
 * the private conversation's read status with the target user. After that sync returns, whether it
 * succeeded or failed, it marks the activity for forced finishing and finishes it. The first
 * call's result is never inspected.
 */
package com.brivalio.hdsec.chat

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

class FinishResultCallback(private val activity: CustomChatActivity) : RongIMClient.ResultCallback<Boolean>() {

    override fun onSuccess(result: Boolean) {
        // Passing the current clock time marks everything up to now as read.
        RongIMClient.getInstance().syncConversationReadStatus(Conversation.ConversationType.PRIVATE, this.activity.targetId, System.currentTimeMillis(), (object : RongIMClient.OperationCallback() {

            override fun onError(error: RongIMClient.ErrorCode) {
                this@FinishResultCallback.activity.forceFinish = true
                activity.finish()
            }

            override fun onSuccess() {
                this@FinishResultCallback.activity.forceFinish = true
                activity.finish()
            }
        }))
    }

    override fun onError(errorCode: RongIMClient.ErrorCode) {
        RongIMClient.getInstance().syncConversationReadStatus(Conversation.ConversationType.PRIVATE, this.activity.targetId, System.currentTimeMillis(), (object : RongIMClient.OperationCallback() {

            override fun onError(error: RongIMClient.ErrorCode) {
                this@FinishResultCallback.activity.forceFinish = true
                activity.finish()
            }

            override fun onSuccess() {
                this@FinishResultCallback.activity.forceFinish = true
                activity.finish()
            }
        }))
    }
}
