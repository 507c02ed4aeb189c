/*
 * Models a message list response: a status string, result flag, error text and the total record
 * count as a string wrap a list of message entries with unread counts.
 */
package com.brivalio.hdsec.bean

data class MessageList(
        /* 总记录数 */
        val count: String,
        /* 返回数据 */
        val `data`: List<Data>,
        val errors: String,
        val result: Boolean,
        val status: String
) {
    /* 返回数据 */
    data class Data(
            /* 消息创建时间 */
            val createTime: String,
            /* 消息码 */
            val msgCode: Int,
            val msgContent: String,
            /* 消息名称 */
            val msgTypeName: String,
            /* 目标用户ID */
            val toUserId: Int,
            /* 未读数 */
            val unReadCount: Int
    )
}
