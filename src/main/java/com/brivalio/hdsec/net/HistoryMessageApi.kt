/*
 * Retrofit interface with one POST that sends GetHistoryMessageParams as the request body and
 * returns ChatHistory. createDefault binds it to the fixed push gateway base through
 * RetrofitClient.createAuthApi, while create accepts any base URL.
 */
package com.brivalio.hdsec.net

import com.brivalio.hdsec.bean.ChatHistory
import com.brivalio.hdsec.bean.GetHistoryMessageParams
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface HistoryMessageApi {
    @POST("v1/historyMessage/getHistoryMessage")
    fun getHistoryMessage(@Body params: GetHistoryMessageParams):
            Call<ChatHistory>

    companion object {
        fun createDefault(): HistoryMessageApi {
            return create("http://push.example/businesses-gateway/middle-push/")
        }

        fun create(httpUrl: String): HistoryMessageApi {
            return RetrofitClient.createAuthApi(httpUrl, HistoryMessageApi::class.java)
        }
    }
}
