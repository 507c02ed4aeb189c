/*
 * Serves the customer-service screens: user, commodity, order and preset-text lookups, user access
 * counts and chat user info. Map and GetUserInfoParams bodies are written as JSON objects by the
 * Gson converter, and getUserCount places memberId and merCode into two URL-encoded path segments.
 * The companion always uses the gateway mer-manager base and createAuthApi, so AuthInterceptor
 * supplies the Authorization header.
 */
package com.brivalio.hdsec.net

import com.brivalio.hdsec.bean.ChatUserInfo
import com.brivalio.hdsec.bean.CommdityList
import com.brivalio.hdsec.bean.GetUserInfoParams
import com.brivalio.hdsec.bean.OrderList
import com.brivalio.hdsec.bean.ShortcutList
import com.brivalio.hdsec.bean.UserCount
import com.brivalio.hdsec.bean.UserInfo
import com.brivalio.hdsec.bean.UserList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 服务商及客服端请求
 */
interface MerchantUserApi {
    //获取用户列表
    @POST("1.0/csd-record/user")
    fun listUsers(@Body params: Map<String, String>): Call<UserList>

    //获取商品名称
    @POST("1.0/commodity/list")
    fun listCommodities(@Body params: Map<String, String>): Call<CommdityList>

    //获取用户历史订单信息
    @POST("1.0/order-info/list")
    fun listOrders(@Body params: Map<String, String>): Call<OrderList>

    //获取预置文本
    @POST("1.0/csd-msg/_search")
    fun searchShortcuts(@Body params: Map<String, String>): Call<ShortcutList>

    //获取用户接入次数统计
    @GET("1.0/order-info/userCount/{memberId}/{merCode}")
    fun getUserCount(
        @Path("memberId") memberId: String,
        @Path("merCode") merCode: String
    ): Call<UserCount>

    //获取客户userId
    @GET("1.0/csd-user")
    fun getChatUserInfo(@Query("userId") userId: String): Call<ChatUserInfo>

    //获取用户信息
    @POST("1.0/csd-user/info")
    fun getUserInfo(@Body params: GetUserInfoParams): Call<UserInfo>

    companion object {
        // Each call builds a fresh client, so keeping the returned proxy avoids repeating that
        // setup per request.
        fun create(): MerchantUserApi {
            return create("http://gateway.example/businesses-gateway/mer-manager/")
        }

        fun create(httpUrl: String): MerchantUserApi {
            return RetrofitClient.createAuthApi(httpUrl, MerchantUserApi::class.java)
        }
    }
}
