/*
 * Immutable value holding a message's titles, content, code, creator and list of login ids.
 */
package com.brivalio.hdsec.bean

data class ReceiveExamMessageParams(
    val companyId: String,
    val createUser: String,
    val loginIdList: List<String>,
    val msgCode: Int,
    val msgContent: String,
    val msgSubTitle: String,
    val msgTitle: String,
    val noticeContent: String
)
