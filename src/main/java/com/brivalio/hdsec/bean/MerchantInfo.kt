/*
 * Immutable data classes model a response in which code, message and timestamp wrap a Data
 * payload.
 */
package com.brivalio.hdsec.bean

data class MerchantInfo(
    val code: String,
    val data: Data,
    val msg: String,
    val timestamp: Long
) {
    /**
     * The payload pairs a token with user identity and a nested System record.
     */
    data class Data(
        val system: System,
        val token: String,
        val userId: String,
        val userName: String
    )

    data class System(
        val id: Int,
        val reEngSystem: String,
        val reSystem: String,
        val sort: Int,
        val systemUrl: String
    )
}
