/*
 * Pairs a status code, message and timestamp with one nested member record; no field can be null.
 */
package com.brivalio.hdsec.bean

data class UserInfo(
    val code: String,
    val data: Data,
    val msg: String,
    val timestamp: Long
) {
    data class Data(
        val cardNumber: String,
        val idCard: String,
        val memberName: String,
        val memberPhone: String,
        val nickName: String,
        val userId: String,
        val vipCardId: String
    )
}
