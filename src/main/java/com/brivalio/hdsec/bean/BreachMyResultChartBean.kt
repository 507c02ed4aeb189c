/*
 * Holds a response envelope with status, result flag, errors, count and a list of daily entries.
 */
package com.brivalio.hdsec.bean

data class BreachMyResultChartBean(
    var count: String,
    var `data`: List<CDATA>,
    var errors: String,
    var result: Boolean,
    var status: String
) {
    /**
     * Each entry keeps every value, amounts included, as a String.
     */
    data class CDATA(
        var createTime: String,
        var saleDayMoney: String,
        var saleDayMoneyYuan: String,
        var saleDayNumber: String
    )
}
