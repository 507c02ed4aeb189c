/*
 * Holds one pharmacist's record inside a response wrapper that carries count, status and errors as
 * strings next to a boolean result.
 */
package com.brivalio.hdsec.bean

/**
 * Every property is a non-null val, so each one must be supplied when the object is built.
 */
data class PharmacisInfo(
    val count: String,
    val `data`: Data,
    val errors: String,
    val result: Boolean,
    val status: String
) {
    /**
     * Only pharmacistId and sex are Ints; every date, status and picture field is a String.
     */
    data class Data(
        val companyId: String,
        val createTime: String,
        val idCard: String,
        val img: String,
        val instNo: String,
        val licensePic: String,
        val pharmacistId: Int,
        val pharmacistNo: String,
        val registerPostTime: String,
        val registerStatus: String,
        val registerUpdateTime: String,
        val sex: Int,
        val signPic: String,
        val title: String,
        val type: String,
        val updateTime: String,
        val userId: String,
        val userName: String,
        val valid: String
    )
}
