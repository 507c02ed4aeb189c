package com.brivalio.hdsec.bean

/**
 * 消息中心首页的公司通知摘要：最新一条通知和未读数
 */
data class MessageCenterPlatform(
    val result: Boolean,
    val status: String,
    val errors: String?,
    val `data`: Data?
) {
    data class Data(
        val message: Message?,
        val unRead: Int
    )

    data class Message(
        val content: String,
        val createTime: String
    )
}
