/*
 * Groups a chat participant's profile and account identifiers, all held as strings.
 */
package com.brivalio.hdsec.bean

data class ChatExtra(
    val age: String,
    val merCode: String,
    val nickName: String,
    val platform: String,
    val sex: String,
    val userAccount: String,
    val userId: String,
    val userLogo: String
)
