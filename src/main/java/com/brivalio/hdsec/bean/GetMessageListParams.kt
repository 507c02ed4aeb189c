package com.brivalio.hdsec.bean

 /**
 * 获取会话聊天记录
 */
data class GetMessageListParams(val customerId: String, val userId: String, var pageNum:Int? =1, var pageSize:Int? = 40)
