/*
 * Pairs one MerConfRespDTO with one MerchantLoginUserVO, and neither may be null.
 */
package com.brivalio.hdsec.bean

data class Data(
    val merConfRespDTO: MerConfRespDTO,
    val merchantLoginUserVO: MerchantLoginUserVO
)
