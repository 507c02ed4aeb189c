/*
 * Groups the merchant-account endpoints for login, verification codes, mobile changes, merchant
 * switching, activation and status queries. Its companion always uses the gateway merchant base
 * and createAuthApi, so requests get AuthInterceptor's Authorization header rather than
 * HeaderInterceptor's set. Path values such as merCode and keyword are URL-encoded by Retrofit, so
 * "a/b" is sent as a%2Fb and stays one segment.
 */
package com.brivalio.hdsec.net

import com.brivalio.hdsec.bean.AccountStatusBean
import com.brivalio.hdsec.bean.BaseMerchantBean
import com.brivalio.hdsec.bean.LoginBean
import com.brivalio.hdsec.bean.LoginParam
import com.brivalio.hdsec.bean.MerchantInfo
import com.brivalio.hdsec.bean.MerchantResInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 服务商及账户登录
 */
interface MerchantAccountApi {
    /**
     * 登录
     */
    @POST("1.0/acc/_login")
    fun login(@Body param: LoginParam): Call<LoginBean>

    /**
     * 消息验证码
     */
    @POST("1.0/verification/_sendCode")
    fun sendVerificationCode(@Body param: Map<String, String>): Call<BaseMerchantBean>

    /**
     * 改手机
     */
    @POST("1.0/acc/_changeMobile")
    fun changeMobile(@Body param: Map<String, String>): Call<BaseMerchantBean>

    /**
     * 验证码校验
     */
    @POST("1.0/verification/_checkVerificationCode")
    fun checkVerificationCode(@Body param: Map<String, String>): Call<BaseMerchantBean>

    /**
     * 切换连锁接口
     */
    @POST("1.0/acc/_changeMerchant/{merCode}")
    fun changeMerchant(@Path("merCode") merCode: String): Call<MerchantInfo>

    /**
     * 服务商激活
     */
    @POST("1.0/acc/_activateAccount")
    fun activateAccount(@Body param: Map<String, String>): Call<BaseMerchantBean>

    /**
     * 查询账户状态
     */
    @POST("1.0/acc/_queryAccountStatus/{keyword}")
    fun queryAccountStatus(@Path("keyword") keyword: String): Call<AccountStatusBean>


    @POST("1.0/mer/_queryMerchantByMobile")
    fun queryMerchantByMobile(): Call<MerchantResInfo>

    companion object {
        // Each create() call builds a new OkHttpClient and Retrofit instance against a fixed base,
        // with no login-version switch.
        fun create(): MerchantAccountApi {
            return create("http://gateway.example/businesses-gateway/merchant/")
        }

        fun create(httpUrl: String): MerchantAccountApi {
            return RetrofitClient.createAuthApi(httpUrl, MerchantAccountApi::class.java)
        }
    }
}
