/*
 * Holds a response carrying the user's rank and store name, plus count, error, result and status
 * fields.
 */
package com.brivalio.hdsec.bean

data class BreachMyResultRankBean(
    val data: Data,
    val count: String,
    val errors: String,
    val result: Boolean,
    val status: String
) {
    data class Data(
        val myRank: Int,
        val storeName: String
    )
}
