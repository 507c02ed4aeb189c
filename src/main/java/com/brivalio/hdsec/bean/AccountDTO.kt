/*
 * Holds one account's fields as an immutable data class; equals, hashCode and copy come from all
 * nineteen constructor properties, and every property is non-null.
 */
package com.brivalio.hdsec.bean

data class AccountDTO(
    val account: String,
    val admin: Int,
    val allHasSys: String,
    val avatarPath: String,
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
    val resList: String,
    val superAdmin: String,
    val userCode: String,
    val userStatus: Int,
    val userType: Int
)
