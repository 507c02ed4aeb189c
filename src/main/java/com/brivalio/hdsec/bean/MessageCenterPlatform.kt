package com.brivalio.hdsec.bean

/**
 * Home summary of the company notices (message centre): the latest notice and the user's unread count.
 */
data class MessageCenterPlatform(
    val `data`: Data?,
    val errors: String?,
    val result: Boolean,
    val status: String?
) {
    data class Data(
        /* 最新一条公司通知 */
        val message: MessageCenterPlaformList.ChildData,
        /* 未读数 */
        val unRead: Int
    )
}
