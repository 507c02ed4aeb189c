/*
 * Nests a paged result: code, msg and timestamp wrap Data, whose paging counts accompany a list of
 * ChildData records.
 */
package com.brivalio.hdsec.bean

data class ShortcutList(
    val code: String,
    val `data`: Data,
    val msg: String,
    val timestamp: Long
) {
    data class Data(
        val currentPage: Int,
        val `data`: List<ChildData>,
        val pageSize: Int,
        val totalCount: Int,
        val totalPage: Int
    )

    /**
     * One record of the page; every field, status included, is a String.
     */
    data class ChildData(
        val createName: String,
        val createTime: String,
        val id: String,
        val isvalid: String,
        val merCode: String,
        val modifyName: String,
        val modifyTime: String,
        val msg: String,
        val status: String,
        val type: String
    )
}
