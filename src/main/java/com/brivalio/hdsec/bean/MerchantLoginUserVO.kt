/*
 * Immutable data class holding the login id and password as plain strings.
 */
package com.brivalio.hdsec.bean

data class MerchantLoginUserVO(
    val loginId: String,
    val password: String
)
