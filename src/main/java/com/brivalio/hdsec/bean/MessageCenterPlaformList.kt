/*
 * Models a paged message-list reply: a status envelope with result flag, status, errors and two
 * counts wraps a Data page, whose list carries ChildData message records. Every field is non-null,
 * and all types are data classes, so equality and copy cover all their fields.
 */
package com.brivalio.hdsec.bean

/**
 * 消息平台消息list
 */
data class MessageCenterPlaformList(
    val allcount: Int,
    val count: Int,
    val `data`: Data,
    val errors: String,
    val result: Boolean,
    val status: String
) {
    /**
     * Page descriptor with page number, size, totals and first/last/next/previous markers; list
     * holds only this page's items, while navigatepageNums is kept as one string.
     */
    data class Data(
        val endRow: Int,
        val firstPage: Int,
        val hasNextPage: Boolean,
        val hasPreviousPage: Boolean,
        val isFirstPage: Boolean,
        val isLastPage: Boolean,
        val lastPage: Int,
        val list: List<ChildData>,
        val navigatePages: Int,
        val navigatepageNums: String,
        val nextPage: Int,
        val orderBy: String,
        val pageNum: Int,
        val pageSize: Int,
        val pages: Int,
        val prePage: Int,
        val size: Int,
        val startRow: Int,
        val total: Int
    )

    /**
     * One message record, with all times and coordinates kept as strings; hasRead is the only var,
     * so the read state can change on an existing record.
     */
    data class ChildData(
        val address: String,
        val appPageType: Int,
        val attachmentUrl: String,
        val compereId: String,
        val compereName: String,
        val content: String,
        val createEndTime: String,
        val createStartTime: String,
        val createTime: String,
        val createrId: String,
        val createrName: String,
        val customerId: String,
        val endTime: String,
        var hasRead: String,
        val headLine: String,
        val id: String,
        val isFromBackstage: Int,
        val lat: String,
        val lng: String,
        val msgUserList: String,
        val noReadAmount: String,
        val noticeTime: String,
        val pushTime: String,
        val signAddress: String,
        val sourceId: String,
        val startTime: String,
        val status: String,
        val templateType: String,
        val type: String,
        val userAmount: String,
        val userId: String,
        val userIdListStr: String
    )
}
