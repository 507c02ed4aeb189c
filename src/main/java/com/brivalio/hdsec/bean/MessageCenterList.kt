/*
 * Holds a paged list of messages: an outer status wrapper carries a Data page, and that page's
 * records list holds one Record per message.
 */
package com.brivalio.hdsec.bean

data class MessageCenterList(
    val count: String,
    val `data`: Data,
    val errors: Any,
    val result: Boolean,
    val status: String
) {
    data class Data(
        val current: Int,
        val pages: Int,
        val records: List<Record>,
        val searchCount: Boolean,
        val size: Int,
        val total: Int
    )

    /**
     * hasRead is the only var property, so a record's read state can be changed in place without
     * copying the record.
     */
    data class Record(
        val bizContent: String,
        val companyId: String,
        val createTime: String,
        val createUser: String,
        val fid: Int,
        val hasDelete: Int,
        var hasRead: Int,
        val msgCode: Int,
        val noticeId: String,
        val subtitle: String,
        val title: String,
        val toUserId: Int,
        val updateTime: Any,
        val updateUser: Any
    )
}
