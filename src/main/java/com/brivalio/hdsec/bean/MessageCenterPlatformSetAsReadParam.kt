package com.brivalio.hdsec.bean

/**
 * 消息中心-平台-标记为已读 参数
 **/
data class MessageCenterPlatformSetAsReadParam(
        val customerId: String,
        /* 消息ID */
        val messageId: String,
        /* 当前登录用户Code */
        val userId: String
)
