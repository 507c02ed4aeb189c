/*
 * Groups code, msg and a Long timestamp with one nested Data record.
 */
package com.brivalio.hdsec.bean

data class ChatUserInfo(
    val code: String,
    val data: Data,
    val msg: String,
    val timestamp: Long
) {
    /**
     * Inside ChatUserInfo, this nested type shadows the package-level Data class.
     */
    data class Data(
        val avatarPath: String,
        val createTime: String,
        val id: String,
        val msgToken: String,
        val name: String
    )
}
