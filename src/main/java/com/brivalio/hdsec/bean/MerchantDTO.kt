/*
 * Holds one merchant's profile as an immutable record of location, contact and status values.
 */
package com.brivalio.hdsec.bean

/**
 * All thirty properties are non-null with no defaults, so every value must be supplied; equality,
 * hashing and copy use them all, and latitude and longitude stay text.
 */
data class MerchantDTO(
    val address: String,
    val area: String,
    val areaId: String,
    val bedept: String,
    val city: String,
    val compStringName: String,
    val createName: String,
    val customerMobile: String,
    val erpType: Int,
    val erpUrl: String,
    val id: String,
    val latitude: String,
    val longitude: String,
    val merCode: String,
    val merGuid: String,
    val merLogo: String,
    val merName: String,
    val merRemark: String,
    val merStatus: Int,
    val merType: Int,
    val modifyName: String,
    val onlineClient: String,
    val onlineStore: String,
    val principalMail: String,
    val principalMobile: String,
    val principalName: String,
    val province: String,
    val publicNoId: String,
    val publicNoNick: String,
    val remark: String)
