package com.brivalio.hdsec.net

import com.brivalio.hdsec.bean.BaseResult
import com.brivalio.hdsec.bean.GetMessageListParams
import com.brivalio.hdsec.bean.MessageCenterPlaformList
import com.brivalio.hdsec.bean.MessageCenterPlatform
import com.brivalio.hdsec.bean.MessageCenterPlatformDetail
import com.brivalio.hdsec.bean.MessageCenterPlatformSetAsReadParam
import n.b
import n.y.a
import n.y.e_2
import n.y.l_2
import n.y.q_2

interface MessageCenterApi {
    @l_2("companyMessage/listMessagePage")
    fun getMessageList(@a params: GetMessageListParams):
            b<MessageCenterPlaformList>

    @l_2("companyMessage/setAsRead")
    fun setAsRead(@a params: MessageCenterPlatformSetAsReadParam):
            b<BaseResult>

    @l_2("messageNotice/deleteMessageBatch")
    fun deleteMessages(@q_2("messageIds") messageIds: String,
                       @q_2("userId") userId: String):
            b<BaseResult>

    @l_2("companyMessage/setAllMineAsRead")
    fun setAllAsRead(@a params: Map<String, String>):
            b<BaseResult>

    @e_2("companyMessage/getMessageDetail")
    fun getMessageDetail(@q_2("id") id: String):
            b<MessageCenterPlatformDetail>

    @e_2("companyMessage/getHomeInfo")
    fun getHomeInfo(@q_2("customerId") customerId: String,
                    @q_2("userId") userId: String):
            b<MessageCenterPlatform>

    @e_2("companyMessage/countMyUnread")
    fun countUnread(@q_2("customerId") customerId: String,
                    @q_2("userId") userId: String):
            b<BaseResult>

    companion object {
        fun createDefault(): MessageCenterApi {
            return create("http://message.example:8080/app/")
        }

        fun create(httpUrl: String): MessageCenterApi {
            return RetrofitClient.create(httpUrl, MessageCenterApi::class.java)
        }
    }
}
