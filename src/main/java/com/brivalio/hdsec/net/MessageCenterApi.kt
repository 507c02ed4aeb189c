/*
 * Retrofit declarations for the company message center: paged listing, marking one or all messages
 * read, batch delete, detail, home info and unread count. createDefault fixes the message service
 * base, and create builds through RetrofitClient.createApi rather than the createAuthApi that
 * HistoryMessageApi uses.
 */
package com.brivalio.hdsec.net

import com.brivalio.hdsec.bean.BaseResult
import com.brivalio.hdsec.bean.GetMessageListParams
import com.brivalio.hdsec.bean.MessageCenterPlaformList
import com.brivalio.hdsec.bean.MessageCenterPlatform
import com.brivalio.hdsec.bean.MessageCenterPlatformDetail
import com.brivalio.hdsec.bean.MessageCenterPlatformSetAsReadParam
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MessageCenterApi {
    @POST("companyMessage/listMessagePage")
    fun getMessageList(@Body params: GetMessageListParams):
            Call<MessageCenterPlaformList>

    @POST("companyMessage/setAsRead")
    fun setAsRead(@Body params: MessageCenterPlatformSetAsReadParam):
            Call<BaseResult>

    /**
     * Although this is a POST, both values go in the query string and there is no body. messageIds
     * is a single string, so any set of ids is sent as whatever one value the caller builds.
     */
    @POST("messageNotice/deleteMessageBatch")
    fun deleteMessages(@Query("messageIds") messageIds: String,
                       @Query("userId") userId: String):
            Call<BaseResult>

    /**
     * The map is sent as the body, so its keys become the request fields as the converter
     * serializes them.
     */
    @POST("companyMessage/setAllMineAsRead")
    fun setAllAsRead(@Body params: Map<String, String>):
            Call<BaseResult>

    @GET("companyMessage/getMessageDetail")
    fun getMessageDetail(@Query("id") id: String):
            Call<MessageCenterPlatformDetail>

    @GET("companyMessage/getHomeInfo")
    fun getHomeInfo(@Query("customerId") customerId: String,
                    @Query("userId") userId: String):
            Call<MessageCenterPlatform>

    @GET("companyMessage/countMyUnread")
    fun countUnread(@Query("customerId") customerId: String,
                    @Query("userId") userId: String):
            Call<BaseResult>

    companion object {
        fun createDefault(): MessageCenterApi {
            return create("http://message.example:8080/app/")
        }

        fun create(httpUrl: String): MessageCenterApi {
            return RetrofitClient.createApi(httpUrl, MessageCenterApi::class.java)
        }
    }
}
