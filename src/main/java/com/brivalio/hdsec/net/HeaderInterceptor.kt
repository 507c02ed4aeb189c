/*
 * Stamps each request from createApi clients with company, login, app-version, app-type and
 * timestamp headers, then one credential header whose kind depends on the stored login version.
 */
package com.brivalio.hdsec.net

import com.brivalio.hdsec.App
import com.brivalio.hdsec.util.PrefStore
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * header组装
 */
class HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        //存储version判断新老版本的登录
        val version: String = PrefStore.getInstance().get("key_login_ver")
        var originalRequest = chain.request()
        val builder: Request.Builder = originalRequest.newBuilder()

        builder.addHeader("companyId", PrefStore.getInstance().get("key_customerid"))
        builder.addHeader("loginId", PrefStore.getInstance().get("key_userid"))
        builder.addHeader("appVersion", "V3.1.1(20200319)")
        builder.addHeader("appType", "android")
        // Milliseconds since the epoch, read anew for each request passing through.
        builder.addHeader("timestamp", System.currentTimeMillis().toString())

        // Version "2" sends the auth token as Authorization; any other value sends the user token
        // as userToken, with a null token becoming an empty value.
        if ("2" == version) { //走新版本流程
            builder.addHeader("Authorization", App.getInstance().authToken ?: "")
        } else {
            builder.addHeader("userToken", App.getInstance().userToken ?: "")
        }

        return chain.proceed(builder.build())
    }

}
