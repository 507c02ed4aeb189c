package com.brivalio.hdsec.bean

/**
 *@name BaseMerchantBean
 */
data class BaseMerchantBean(val code : String,
                            val data : String,
                            val msg : String,
                            val timestamp : Long)
