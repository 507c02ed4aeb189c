/*
 * Immutable value object of integer codes and strings, where only account, accountType and
 * deviceId accept null.
 */
package com.brivalio.hdsec.bean

data class ConnectIMBean(
    val account: String?,
    val accountType: Int?,
    val cmd: Int,
    val deviceId: String?,
    val merCode: String,
    val msgtype: Int,
    val platform: Int,
    val platformVersion: String,
    val systemType: Int,
    val token: String,
    val version: Int
)
