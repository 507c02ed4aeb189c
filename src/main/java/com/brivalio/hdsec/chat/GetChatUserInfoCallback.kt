package com.brivalio.hdsec.chat

import com.brivalio.hdsec.bean.ChatUserInfo
import com.brivalio.hdsec.net.CodeCallback

import n.b
import n.r

/**
 * Both callbacks are empty, so this request's result is ignored.
 */
class GetChatUserInfoCallback : CodeCallback<ChatUserInfo>() {

    override fun onSuccess(call: b<ChatUserInfo>, response: r<ChatUserInfo>) {

    }

    override fun onError(code: Int, msg: String) {
    }
}
