/*
 * Lists the account, WeChat withdrawal, withdrawal-history and commission endpoints as Retrofit
 * Calls that callers enqueue. The companion picks the host once per create() call from the stored
 * key_login_ver value. It builds the proxy through RetrofitClient.createApi, so
 * HeaderInterceptor's headers go with each request.
 */
package com.brivalio.hdsec.net

import com.brivalio.hdsec.bean.BaseResult
import com.brivalio.hdsec.bean.BreachCommissionBean
import com.brivalio.hdsec.bean.BreachMyResultChartBean
import com.brivalio.hdsec.bean.BreachMyResultCommissionBean
import com.brivalio.hdsec.bean.BreachMyResultCommissionStatisticBean
import com.brivalio.hdsec.bean.BreachMyResultRankBean
import com.brivalio.hdsec.bean.WalletRecordBean
import com.brivalio.hdsec.bean.WechatBindBean
import com.brivalio.hdsec.util.PrefStore
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 合作商API
 */
interface ActivityApi {
                @GET("v1/userAccount/getMyAccount")
                fun getMyAccount(): Call<WechatBindBean>
                /**
                 * The Float goes into the query string through its toString, so 12.5f is sent as
                 * amountYuan=12.5, and this POST has no body.
                 */
                @POST("v1/userAccount/withdrawToWechat")
                fun withdrawToWechat(@Query("amountYuan") amountYuan:Float): Call<BaseResult>

    @GET("v1/commission/user/granted")
    fun getGrantedActivity(@Query("activityId") activityId:String): Call<BreachMyResultCommissionBean>
    @GET("v1/commission/user/commission")
    fun getCommissions(@Query("page") page:String,@Query("size") pageSize:String): Call<BreachCommissionBean>
    @GET("v1/commission/user/diagram")
    fun getCommissionDiagram(@Query("activityId") activityId:String): Call<BreachMyResultChartBean>

    //提现记录
    @POST("v1/userAccountWithdraw/listMyWithdraw")
    fun listMyWithdraws(
        @Query("page") page: String,
        @Query("size") size: String
    ): Call<WalletRecordBean>

    @GET("v1/commission/user/statistic")
    fun getCommissionStatistic(@Query("activityId") activityId:String): Call<BreachMyResultCommissionStatisticBean>
    @GET("v1/commission/user/rank")
    fun getCommissionRank(@Query("activityId") activityId:String): Call<BreachMyResultRankBean>
    /**
     * A null code leaves the parameter out of the URL, since Retrofit skips null query values.
     */
    @POST("v1/userAccount/bindOpenIdByCode")
    fun bindOpenIdByCode(@Query("code") code: String? = ""): Call<WechatBindBean>

    companion object {
        // Version "2" selects the gateway base and any other value the api base; the relative
        // paths above resolve under it because both bases end in a slash. A proxy made before the
        // value changes keeps its old host.
        fun create(): ActivityApi {
            return create(
                if ("2" == PrefStore.getInstance().get("key_login_ver")) "http://gateway.example/businesses-gateway/honey-activity/"
                else "http://api.example/honey-activity/"
            )
        }

        fun create(httpUrl: String): ActivityApi {
            return RetrofitClient.createApi(httpUrl, ActivityApi::class.java)
        }
    }
}
