/*
 * Holds the same envelope fields as UserInfo, but with a list of member records.
 */
package com.brivalio.hdsec.bean

data class UserList(
    val code: String,
    val data: MutableList<Data>,
    val msg: String,
    val timestamp: Long
) {
    /**
     * Repeats the UserInfo member fields and adds id, staffId, merCode, headImgUrl and two time
     * strings.
     */
    data class Data(
        val cardNumber: String,
        val createTime: String,
        val headImgUrl: String,
        val id: String,
        val idCard: String,
        val memberName: String,
        val memberPhone: String,
        val merCode: String,
        val nickName: String,
        val staffId: String,
        val updateTime: String,
        val userId: String,
        val vipCardId: String
    )
}
