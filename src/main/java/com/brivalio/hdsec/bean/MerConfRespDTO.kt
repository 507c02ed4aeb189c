package com.brivalio.hdsec.bean

/**
 * 商户配置
 */
data class MerConfRespDTO(
    val accountDTO: AccountDTO,
    val merConfDTO: MerConfDTO,
    val merchantDTO: MerchantDTO
)
