/*
 * Holds a response envelope whose data is a single totals object, not a list.
 */
package com.brivalio.hdsec.bean

data class BreachMyResultCommissionStatisticBean(
    val `data`: Data,
    val count: String,
    val errors: String,
    val result: Boolean,
    val status: String
) {
    /**
     * Each total pairs an Int field with a matching Yuan String field.
     */
    data class Data(
        val allMoney: Int,
        val allMoneyYuan: String,
        val grantMoney: Int,
        val grantMoneyYuan: String,
        val notGrantMoney: Int,
        val notGrantMoneyYuan: String
    )
}
