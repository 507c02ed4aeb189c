/*
 * Wraps code, msg and timestamp around Data's two String figures.
 */
package com.brivalio.hdsec.bean

data class UserCount(
    val code: String,
    val data: Data,
    val msg: String,
    val timestamp: Long
) {
    data class Data(
        val buyAvg: String,
        val buyNum: String
    )
}
