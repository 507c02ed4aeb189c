/*
 * Sends an image through the IM client while uploading the file itself to Qiniu storage. When the
 * SDK attaches the message, onAttached fetches an upload token from the app server on a background
 * coroutine. It then uploads the file at the uri's path synchronously and reports either the
 * resulting media URL or an error to the SDK's upload listener. The later send result sets the
 * MyMessage status and redraws the activity's adapter, and a failure also deletes the stored
 * message.
 */
package com.brivalio.hdsec.chat

import android.net.Uri
import android.util.Log
import cn.jiguang.imui.commons.models.IMessage
import com.brivalio.hdsec.bean.MyMessage
import com.brivalio.hdsec.util.ApiClient
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import net.tsz.afinal.http.AjaxParams

class SendImgMessageCallback(private val activity: CustomChatActivity, private val uri: Uri, private val myMessage: MyMessage) : RongIMClient.SendImageMessageWithUploadListenerCallback() {
    override fun onAttached(message: Message?, uploadImageStatusListener: RongIMClient.UploadImageStatusListener) {
        // Runs on the default dispatcher because postRaw and syncPut both block until the network
        // replies.
        GlobalScope.async {
            val apiClient = ApiClient<Any>()
            val params = AjaxParams("cType", "text/html;charset=UTF-8")
            val token = apiClient.postRaw("http://app.example:8080/api/qiniu/uptoken", params)
            // A null or empty token means no upload can be made, so the SDK is told the upload
            // failed.
            if (token.isNullOrEmpty()) {
                GlobalScope.async(Dispatchers.Main) {
                    uploadImageStatusListener.error()
                }
            } else {
                // 构建上传配置，并同步上传图片
                val builder = Configuration.Builder()
                builder.chunkSize(256 * 1024)
                builder.putThreshhold(512 * 1024)
                // Timeouts are in seconds: 10 to connect and 60 for the response.
                builder.connectTimeout(10)
                builder.zone(FixedZone.zone0)
                builder.useHttps(true)
                builder.responseTimeout(60)
                val config = builder.build()
                val qiniuUploader = UploadManager(config)
                // No key is passed, so the stored name is taken from the key field of the upload
                // response. A null result or a non-OK status goes to the error path.
                val res = qiniuUploader.syncPut(uri.path, null, token, null)
                if (res != null && res.isOK()) {
                    val key = res.response.optString("key")
                    if (key.isNullOrEmpty()) {
                        GlobalScope.async(Dispatchers.Main) {
                            uploadImageStatusListener.error()
                        }
                    } else {
                        // The returned key becomes the last path segment of the media URL the SDK
                        // sends in the image message.
                        uploadImageStatusListener.success(Uri.parse("http://media.app.example/$key"))
                    }
                } else GlobalScope.async(Dispatchers.Main) {
                    uploadImageStatusListener.error()
                }
            }
        }
    }

    override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
        Log.i("API", "发送失败：$errorCode")
        myMessage.messageStatus = IMessage.MessageStatus.SEND_FAILED
        activity.adapter.notifyDataSetChanged()
        // Without a message there is no id to delete, so only the failed status is shown.
        if (message == null) return
        RongIMClient.getInstance().deleteMessages(intArrayOf(message.messageId), SendImgDeleteResultCallback())
    }

    /**
     * Upload progress is only logged; the percentage in i is not shown in the bubble.
     */
    override fun onProgress(message: Message?, i: Int) {
        Log.i("API", "发送中")
    }

    override fun onSuccess(message: Message?) {
        myMessage.messageStatus = IMessage.MessageStatus.SEND_SUCCEED
        activity.adapter.notifyDataSetChanged()
    }

}
