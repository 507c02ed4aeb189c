package com.brivalio.hdsec.bean

/**
 * 登录真实返回
 */
data class MedicalLoginBean(
    val count: String,
    val `data`: Data,
    val errors: String,
    val result: Boolean,
    val status: String
)
