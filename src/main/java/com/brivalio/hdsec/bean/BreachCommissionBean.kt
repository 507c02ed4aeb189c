/*
 * Holds a commission query result: a wrapper with count, errors, result and status flags around a
 * Data, which carries totals and one Page of Record rows. The classes only nest and hold values,
 * with no logic or checks.
 */
package com.brivalio.hdsec.bean

/**
 *@name BreachCommissionBean
 *@description 佣金查询结果
 */
data class BreachCommissionBean(val data : Data,
                                val count : String,
                                val errors : String,
                                val result : Boolean,
                                val status : String) {

    /**
     * totalMoney and totalMoneyYuan are separate fields, and nothing here derives one from the
     * other, so whoever builds a Data must set both.
     */
    data class Data(val page : Page,
                    val totalMoney : Int,
                    val totalMoneyYuan : String)

    /**
     * Nothing checks that records holds at most size entries or that current lies within pages.
     */
    data class Page(val current : Int,
                    val pages : Int,
                    val records : List<Record>,
                    val searchCount : Boolean,
                    val size : Int,
                    val total : Int)

    /**
     * Like Data, each amount has an Int field and a String Yuan field. Every field is non-null, so
     * each value must be supplied when a Record is built.
     */
    data class Record(val activityName : String,
                      val caId : String,
                      val cdId : String,
                      val cgId : String,
                      val commissionMoney : Int,
                      val commissionMoneyYuan : String,
                      val commissionPayOffNumber : String,
                      val commissionPayOffTime : String,
                      val companyId : String,
                      val createTime : String,
                      val factory : String,
                      val name : String,
                      val saleMoney : Int,
                      val saleNumber : Float,
                      val spec : String,
                      val status : Int,
                      val storeId : String,
                      val userId : String)
}
