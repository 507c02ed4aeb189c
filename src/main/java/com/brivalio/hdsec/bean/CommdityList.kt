/*
 * Models a paged commodity response as nested immutable value types. The outer object wraps a
 * status code, message and timestamp around one Data page. That page's list holds ChildData items,
 * and each item points to one MultilevelTypeDTO category and a list of SpecSku entries. As data
 * classes, all of them get generated equals, hashCode, copy and componentN functions built from
 * their constructor properties.
 */
package com.brivalio.hdsec.bean

/**
 * Every property is non-nullable and has no default, so building one directly in code needs all
 * four arguments.
 */
data class CommdityList(
    val code: String,
    val `data`: Data,
    val msg: String,
    val timestamp: Long
){
    /**
     * Page metadata sits beside the item list, and nothing here ties the size of data to pageSize
     * or totalCount.
     */
    data class Data(
        val currentPage: Int,
        val `data`: List<ChildData>,
        val pageSize: Int,
        val totalCount: Int,
        val totalPage: Int
    )

    /**
     * Its currentPage and pageSize share names with fields in Data, but they are separate values
     * that no code keeps in step.
     */
    data class ChildData(
        val approvalNumber: String,
        val approvalTime: String,
        val auditStatus: Int,
        val auditTime: String,
        val auditor: String,
        val barCode: String,
        val brandId: String,
        val brandName: String,
        val bwCode: String,
        val chemicalName: String,
        val code: String,
        val commodityType: Int,
        val commonName: String,
        val createName: String,
        val createTime: String,
        val currentPage: Int,
        val drugType: Int,
        val engName: String,
        val erpCode: String,
        val expireDays: Int,
        val freightType: Int,
        val hasEphedrine: Int,
        val id: String,
        val indications: String,
        val infoStatus: Int,
        val isCrossBorder: Int,
        val isEasyBreak: Int,
        val isInsurance: Int,
        val isLiquid: Int,
        val isStandard: Int,
        val keyFeature: String,
        val keyWord: String,
        val limitNum: Int,
        val mainPic: String,
        val manufacture: String,
        val manufactureSpell: String,
        val matchStatus: Int,
        val merCode: String,
        val modifyName: String,
        val modifyTime: String,
        val mprice: Double,
        val multilevelTypeDTO: MultilevelTypeDTO,
        val name: String,
        val nameSpell: String,
        val origin: Int,
        val packStandard: String,
        val pageSize: Int,
        val picUrl: String,
        val platformCode: String,
        val produceOrigin: String,
        val saleClick: Int,
        val saleHeat: Int,
        val specId: String,
        val specSkuList: List<SpecSku>,
        val typeId: String,
        val unit: String,
        val weight: Int
    )

    /**
     * parentId and level are plain values, and nothing here links one category instance to
     * another.
     */
    data class MultilevelTypeDTO(
        val dimensionId: String,
        val id: String,
        val level: Int,
        val merCode: String,
        val name: String,
        val parentId: String,
        val pic: String,
        val sort: Int,
        val type: Int
    )

    /**
     * Each entry carries its own specId alongside the one on ChildData, and the class does not
     * check that the two match.
     */
    data class SpecSku(
        val id: String,
        val skuKeyId: String,
        val skuKeyName: String,
        val skuValue: String,
        val skuValueCode: String,
        val specId: String
    )
}
