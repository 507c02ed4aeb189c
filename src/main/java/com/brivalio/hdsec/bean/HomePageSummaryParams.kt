/*
 * Carries the home page summary request, every constructor value a string.
 */
package com.brivalio.hdsec.bean

data class HomePageSummaryParams(
    val companyId: String,
    val erpType: String,
    val password: String,
    val preventRepeatKey: String,
    val serverUrl: String,
    val userId: String,
    val verifyCode: String,
    val storeNo: String,
    val storeNoList: String,
    val useStoreOrGroup: String,
    val compId: String,
) {
    /**
     * Body property: always false, and left out of equals, copy and toString.
     */
    val returnSql: Boolean = false
}
