/*
 * Holds one message-center platform response: top-level counts, result flag and status wrap a
 * single nested Data record. Both are Kotlin data classes, so equality, hashing, copy and toString
 * come from their constructor properties, and no logic or validation runs here.
 */
package com.brivalio.hdsec.bean

/**
 * Every property is non-null and read-only, so building one needs all six values, including a full
 * Data.
 */
data class MessageCenterPlatformDetail(
    val allcount: Int,
    val count: Int,
    val data: Data,
    val errors: String,
    val result: Boolean,
    val status: String
) {
    /**
     * Times, coordinates, counts and the read flag stay raw strings; only appPageType and
     * isFromBackstage are Int, so callers must parse the rest.
     */
    data class Data(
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
        val hasRead: String,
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
