package com.brivalio.hdsec.net

import com.brivalio.hdsec.bean.ChatHistory
import com.brivalio.hdsec.bean.GetHistoryMessageParams
import n.b
import n.y.a
import n.y.l_2

interface HistoryMessageApi {
    @l_2("v1/historyMessage/getHistoryMessage")
    fun getHistoryMessage(@a params: GetHistoryMessageParams):
            b<ChatHistory>

    companion object {
        fun createDefault(): HistoryMessageApi {
            return create("http://push.example/businesses-gateway/middle-push/")
        }

        fun create(httpUrl: String): HistoryMessageApi {
            return RetrofitClient.create(httpUrl, HistoryMessageApi::class.java)
        }
    }
}
