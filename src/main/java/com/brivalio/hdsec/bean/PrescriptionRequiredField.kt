/*
 * Maps keys to per-field rules, each with a required flag, length cap, regex and error message.
 */
package com.brivalio.hdsec.bean

data class PrescriptionRequiredField(
    val count: String,
    val `data`: Map<String, Data>,
    val errors: Any,
    val result: Boolean,
    val status: String
) {
    data class Data(
        val fieldName: String,
        val required: Boolean,
        val maxLength: Int,
        val regex: String,
        val errorMsg: String
    )
}
