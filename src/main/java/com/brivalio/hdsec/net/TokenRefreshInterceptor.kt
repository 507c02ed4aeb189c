/*
 * OkHttp interceptor that retries a request once after a 401 or 403 by getting a new token
 * synchronously. When key_login_ver equals 2, it logs in again through MerchantAccountApi with
 * stored credentials, updates App's tokens, reconnects RongIMClient and calls
 * MedicalApi.medicalLogin before resending with an Authorization header. Otherwise it asks
 * MedicalApi.getToken and resends with a userToken header. If the refresh gives nothing usable,
 * the original response is returned unchanged.
 */
package com.brivalio.hdsec.net

import android.util.Log
import com.brivalio.hdsec.App
import com.brivalio.hdsec.bean.BaseResult
import com.brivalio.hdsec.bean.LoginParam
import com.brivalio.hdsec.util.PrefStore
import io.rong.imlib.RongIMClient
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class TokenRefreshInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        //当前的请求
        val originRequest = chain.request()
        //当前请求返回的结果
        val originResponse = chain.proceed(originRequest)

        if(originResponse.code() == 403 || originResponse.code() == 401) {
            //刷新token
            var tempToken:String? = PrefStore.getInstance().get("key_merchant_account")
            if (tempToken.isNullOrEmpty()) {
                tempToken = App.getInstance().merchantAccount
            }
            var merchantid:String? = PrefStore.getInstance().get("key_merchant_pwd")
            if (merchantid.isNullOrEmpty()) {
                merchantid = App.getInstance().merchantPwd
            }

            if (PrefStore.getInstance().get("key_login_ver") == "2") {
                //使用接口2
                var merchantApi = MerchantAccountApi.create()
                var loginBean = merchantApi.login(LoginParam(tempToken!!, merchantid!!)).execute()?.body()

                // A null body, a code other than 10000, or a missing or empty token skips the
                // retry, so the original 401 or 403 response is returned.
                if (loginBean == null || loginBean.code != 10000 || loginBean.data == null || loginBean.data?.token.isNullOrEmpty()) {
                    if (loginBean != null) Log.i("API", "imkit login error")
                } else {
                    App.getInstance().authToken = loginBean.data?.token
                    App.getInstance().msgToken = loginBean.data?.msgToken
                    Log.i("API", "imkit get msgtoken")
                    RongIMClient.connect(App.getInstance().msgToken, null)
                    App.getInstance().merchantUserName = loginBean.data?.userName

                    var medicalLoginRqt = mapOf("type" to 1)
                    // Its response is executed and discarded, and the retry goes ahead whatever it
                    // returns.
                    MedicalApi.create().medicalLogin(medicalLoginRqt).execute()

                    //token 获取成功，使用新的token进行请求，获取到新的结果
                    val tokenValue = loginBean.data!!.token
                    val newRequest = originResponse
                        .request()
                        .newBuilder()
                        .header("Authorization", tokenValue)
                        .build()
                    // The first response is closed before proceeding again, because an interceptor
                    // that calls proceed twice must release the earlier response.
                    originResponse.close()
                    return chain.proceed(newRequest)
                }
            } else {
                //使用接口1
                val response =
                    MedicalApi.create().getToken().execute()
                val body = response?.body() as BaseResult?
                if (body != null && body.result && !body.data.isNullOrEmpty()) {
                    //token 获取成功，使用新的token进行请求，获取到新的结果
                    val tokenValue = body.data!!
                    val newRequest = originResponse
                            .request()
                            .newBuilder() //生成新的请求
                            .header("userToken", tokenValue)
                            .build()
                    originResponse.close()
                    return chain.proceed(newRequest)
                }
            }
        }
        // Any other status, including success, passes through unchanged.
        return originResponse
    }
}
