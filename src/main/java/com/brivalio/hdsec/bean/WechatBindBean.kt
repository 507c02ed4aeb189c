/*
 * Holds a response as immutable values: an outer record with status, count, errors and a result
 * flag wraps one nested Data record, and both get generated equals, hashCode and copy.
 */
package com.brivalio.hdsec.bean

data class WechatBindBean(
    val data: Data,
    val count: String,
    val errors: String,
    val result: Boolean,
    val status: String
) {
    /**
     * Every field here is a non-nullable String.
     */
    data class Data(
        val avatarUrl: String,
        val balance: String,
        val balanceYuan: String,
        val busNo: String,
        val cid: String,
        val companyId: String,
        val createTime: String,
        val createUser: String,
        val frozenAmount: String,
        val nickName: String,
        val openId: String,
        val updateTime: String,
        val updateUser: String,
        val userId: String,
        val wechatBindTime: String
    )
}
