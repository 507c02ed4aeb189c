/*
 * Models a response envelope in which code, msg and timestamp wrap one nested Data account record.
 */
package com.brivalio.hdsec.bean

data class AccountStatusBean(
    val code: String,
    val `data`: Data,
    val msg: String,
    val timestamp: Long
) {
    /**
     * Has the same field names as AccountDTO, but allHasSys, avatarPath, resList, superAdmin and
     * userCode are typed Any, so callers must check or cast them.
     */
    data class Data(
        val account: String,
        val admin: Int,
        val allHasSys: Any,
        val avatarPath: Any,
        val createName: String,
        val createTime: String,
        val id: String,
        val isvalid: Int,
        val mail: String,
        val merCode: String,
        val mobile: String,
        val modifyName: String,
        val modifyTime: String,
        val password: String,
        val resList: Any,
        val superAdmin: Any,
        val userCode: Any,
        val userStatus: Int,
        val userType: Int
    )
}
