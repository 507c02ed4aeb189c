/*
 * Holds a home page summary response: result flag, status, count and errors around a nested Data
 * of seven string report fields.
 */
package com.brivalio.hdsec.bean

data class HomePageSummary(
    val count: String,
    val `data`: Data,
    val errors: Any,
    val result: Boolean,
    val status: String
) {
    data class Data(
        val districtReport: String,
        val effectiveVariety: String,
        val personReport: String,
        val recentProducts: String,
        val salesReport: String,
        val shopperDayReport: String,
        val shortageWarning: String
    )
}
