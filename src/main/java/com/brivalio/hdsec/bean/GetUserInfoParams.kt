package com.brivalio.hdsec.bean

 /**
 * 获取聊天用户列表信息
 */
data class GetUserInfoParams(val mercode: String, val userIds:List<String>)
