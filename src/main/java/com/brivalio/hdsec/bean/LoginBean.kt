/*
 * Holds a login response: an envelope with code, message and timestamp that wraps user, token and
 * system details.
 */
package com.brivalio.hdsec.bean

data class LoginBean constructor(
    val code: Int,
    val data: Data,
    val msg: String,
    val timestamp: Long
) {
    /**
     * Nested inside Data, with an id, a sort value and a URL.
     */
    data class System(
        val id: Int,
        val reEngSystem: String,
        val reSystem: String,
        val sort: Int,
        val systemUrl: String
    )

    data class Data(
        val msgToken: String,
        val system: System,
        val token: String,
        val userId: String,
        val userName: String
    )
}
