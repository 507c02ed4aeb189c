/*
 * Builds Retrofit service proxies over OkHttp in two variants. They differ only in whether
 * HeaderInterceptor or AuthInterceptor is installed, and in which logger class writes the traffic.
 * Every call creates a new OkHttpClient and Retrofit with 60-second connect, read and write
 * timeouts, Gson conversion, and callbacks posted to the main looper.
 */
package com.brivalio.hdsec.net

import android.os.Handler
import android.os.Looper
import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * retrofit配置
 */
class RetrofitClient {
    companion object {

        /**
         * 带公共请求头的api接口
         */
        // callbacks touch the views: on the main thread, as Retrofit's Android platform delivers them
        // (the host this runs in is not taken for Android by Retrofit)
        private val mainThread = java.util.concurrent.Executor { Handler(Looper.getMainLooper()).post(it) }

        /**
         * Returns a proxy whose calls resolve against baseUrl, which Retrofit rejects unless its
         * path ends in a slash.
         */
        fun <T> createApi(baseUrl: String, service: Class<T>): T {
            val loggerPrimary = HttpLoggingInterceptor(ApiLoggerPrimary()).also {
                // Bodies are logged only while the API tag is loggable at DEBUG, and otherwise the
                // interceptor logs nothing.
                it.level = if (Log.isLoggable("API", Log.DEBUG)) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            }
            // Interceptors run in the order they are added. The logger therefore sees the request
            // before the later interceptors act on it, and sees the response after they return.
            var okHttpClient: OkHttpClient = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(loggerPrimary)
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(TokenRefreshInterceptor())
                .build()
            // The second callbackExecutor call replaces the first, so mainThread delivers the
            // callbacks. Both of them post to a main-looper Handler.
            val retrofitFactory = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .callbackExecutor(MainThreadExecutor)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread)
                .build()
            return retrofitFactory.create(service)
        }

        /**
         * 带Authorization请求头的api接口
         */
        fun <T> createAuthApi(baseUrl: String, service: Class<T>): T {
            // Same setup as createApi, but with AuthInterceptor in place of HeaderInterceptor and
            // its own logger class.
            val loggerSecond = HttpLoggingInterceptor(ApiLoggerSecondary()).also {
                it.level = if (Log.isLoggable("API", Log.DEBUG)) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            }
            var okHttpClient: OkHttpClient = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(loggerSecond)
                .addInterceptor(AuthInterceptor())
                .addInterceptor(TokenRefreshInterceptor())
                .build()
            // As in createApi, the later mainThread executor is the one Retrofit keeps.
            val retrofitFactory = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .callbackExecutor(MainThreadExecutor)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread)
                .build()
            return retrofitFactory.create(service)
        }

        /**
         * Answers reach the callers on the main thread, as Retrofit does by itself only where the VM
         * names itself Dalvik (not under Robolectric).
         */
        private object MainThreadExecutor : Executor {
            /**
             * The Handler is bound to the main looper once, on the object's first use.
             */
            private val handler = Handler(Looper.getMainLooper())
            override fun execute(command: Runnable) {
                // post only queues the command, so it runs later on the main thread and never
                // inline, even when execute is called from there.
                handler.post(command)
            }
        }

        /**
         * Both logger classes write each line at INFO under the API tag, so the traffic of the two
         * clients shows up in one stream.
         */
        private class ApiLoggerPrimary : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Log.i("API", message)
            }
        }

        private class ApiLoggerSecondary : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Log.i("API", message)
            }
        }
    }
}
