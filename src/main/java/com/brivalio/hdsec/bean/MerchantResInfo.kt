/*
 * Holds a merchant-list response: a result code, message and timestamp wrapping a list of merchant
 * records, each a flat set of read-only properties.
 */
package com.brivalio.hdsec.bean

/**
 * As a data class, two responses are equal when every field matches, including each record in the
 * list, in order.
 */
data class MerchantResInfo(
    val code: String,
    val `data`: List<Data>,
    val msg: String,
    val timestamp: Long
) {
    /**
     * Every property is non-null, so each record must be built with all fields set; merStatus,
     * merType and similar stay plain Int values.
     */
    data class Data(
        val address: String,
        val area: String,
        val areaId: Int,
        val bedept: String,
        val city: String,
        val companyName: String,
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
        val onlineClient: Int,
        val onlineStore: Int,
        val principalMail: String,
        val principalMobile: String,
        val principalName: String,
        val province: String,
        val publicNoId: String,
        val publicNoNick: String,
        val remark: String
    )
}
