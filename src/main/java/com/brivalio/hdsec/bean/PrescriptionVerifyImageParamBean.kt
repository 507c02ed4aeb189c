/*
 * Wraps a single string, imageContentInput, as a data class compared by value.
 */
package com.brivalio.hdsec.bean

data class PrescriptionVerifyImageParamBean(
    val imageContentInput: String,
)
