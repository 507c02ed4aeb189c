/*
 * Adds an Authorization header with the app's current auth token to each request of clients built
 * by RetrofitClient.createAuthApi.
 */
package com.brivalio.hdsec.net

import com.brivalio.hdsec.App
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * header组装
 */
class AuthInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var originalRequest = chain.request()
        val builder: Request.Builder = originalRequest.newBuilder()
        // A null token is sent as an empty header value.
        builder.addHeader("Authorization", App.getInstance().authToken ?: "")
        return chain.proceed(builder.build())
    }

}
