/*
 * Receives chat user info, but both handlers ignore the response and any error code.
 */
package com.brivalio.hdsec.chat

import com.brivalio.hdsec.bean.ChatUserInfo
import com.brivalio.hdsec.net.CodeCallback

import retrofit2.Call
import retrofit2.Response

class GetChatUserInfoCallback : CodeCallback<ChatUserInfo>() {

    override fun onSuccess(call: Call<ChatUserInfo>, response: Response<ChatUserInfo>) {

    }

    override fun onError(code: Int, msg: String) {
    }
}
