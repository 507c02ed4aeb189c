/*
 * Holds the login call, a PUT to v1/user with companyId, userId and password as URL-encoded query
 * parameters. It is built through createApi against the fixed gateway base, so HeaderInterceptor's
 * headers are added.
 */
package com.brivalio.hdsec.net

import com.brivalio.hdsec.bean.BaseResult2
import retrofit2.Call
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * 登录API
 */
interface UserLoginApi {
    @PUT("v1/user")
    fun loginUser(
        @Query("companyId") companyId: String,
        @Query("userId") userId: String,
        @Query("password") password: String
    ): Call<BaseResult2>

    companion object {
        fun create(): UserLoginApi {
            return create("http://gateway.example/businesses-gateway/honey-bridge-data/")
        }

        fun create(httpUrl: String): UserLoginApi {
            return RetrofitClient.createApi(httpUrl, UserLoginApi::class.java)
        }
    }
}
