package com.brivalio.hdsec.bean

 /**
 * 获取IM历史消息
 */
data class GetHistoryMessageParams(val merCode: String, val userId: String, val currentPage: Int, val pageSize: Int)
