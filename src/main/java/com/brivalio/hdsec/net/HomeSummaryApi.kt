/*
 * Holds the home-page summary endpoint, which posts HomePageSummaryParams as a JSON body, plus a
 * companion that builds the proxy with a base chosen by key_login_ver.
 */
package com.brivalio.hdsec.net

import com.brivalio.hdsec.bean.HomePageSummary
import com.brivalio.hdsec.bean.HomePageSummaryParams
import com.brivalio.hdsec.util.PrefStore
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 首页接口
 */
interface HomeSummaryApi {

    //首页汇总信息
    @POST("v1/homePageStatics/summary")
    fun getHomePageSummary(@Body params: HomePageSummaryParams?): Call<HomePageSummary>

    companion object {
        // The version is read on each call, so a proxy made earlier keeps its host after the
        // stored value changes.
        fun create(): HomeSummaryApi {
            return create(
                if ("2" == PrefStore.getInstance().get("key_login_ver")) "http://gateway.example/businesses-gateway/honey-erp-service/"
                else "http://api.example/honey-erp-service/"
            )
        }

        fun create(httpUrl: String): HomeSummaryApi {
            return RetrofitClient.createApi(httpUrl, HomeSummaryApi::class.java)
        }
    }
}
