/*
 * Login request credentials, with a fixed origin.
 */
package com.brivalio.hdsec.bean

data class LoginParam(
    val account: String,
    val pwd: String,
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    val origin: String = "honey_app"
}
