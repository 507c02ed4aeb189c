/*
 * Holds a response envelope whose data is a list of per-day commission entries.
 */
package com.brivalio.hdsec.bean

data class BreachMyResultCommissionBean(
    val `data`: List<Data>,
    val count: String,
    val errors: String,
    val result: Boolean,
    val status: String
) {
    /**
     * All three fields are Strings, amounts included.
     */
    data class Data(
        val commissionDayMoney: String,
        val commissionDayMoneyYuan: String,
        val createTime: String
    )
}
