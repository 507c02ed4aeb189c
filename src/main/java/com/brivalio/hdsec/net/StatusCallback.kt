/*
 * Routes Retrofit results for APIs whose JSON body has a boolean result field to onSuccess or
 * onError(code, msg), as CodeCallback does for code-based APIs. A false result reports the body's
 * status and errors, except status 500, which becomes code 1 with no message. Transport failures
 * map to ApiError values or -2.
 */
package com.brivalio.hdsec.net

import com.google.gson.Gson
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.util.concurrent.TimeoutException

/**
 * status判断的回调
 */
abstract class StatusCallback<T> : Callback<T> {
    /**
     * 请求出错
     *
     * @param code  错误码
     * @param msg   错误信息
     */
    abstract fun onError(code: Int, msg: String)

    /**
     * 请求返回正确数据
     */
    abstract fun onSuccess(call: Call<T>, response: Response<T>)
    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.body() == null) {
            if (response.isSuccessful)
                onError(1, "")
            else
                onError(-2, "请求失败！")
        } else {
            val gson = Gson()
            val element: JsonElement = gson.toJsonTree(response.body())
            // The bean must serialize to an object with a boolean result, and a numeric status
            // when result is false; a missing field makes these calls throw.
            val jsonObject = element.asJsonObject
            val result: Boolean
            result = jsonObject.get("result").asBoolean
            if (result) {
                onSuccess(call, response)
            } else {
                // A string "500" matches here, and so does an integer 500, since asString renders
                // it as "500".
                if ("500" == jsonObject.get("status")?.asString) {
                    onError(1, "")
                } else {
                    onError(
                        jsonObject.get("status").asInt
                        , if (jsonObject.get("errors") == null) "" else jsonObject.get("errors").asString
                    )
                }
            }
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        val msg = t.message
        if (t is UnknownHostException || t is UnknownServiceException) { //网络异常
            onError(ApiError.ERROR_NO_INTERNET.code, ApiError.ERROR_NO_INTERNET.msg)
        } else if (t is TimeoutException || t is SocketTimeoutException) { //超时异常
            onError(ApiError.ERROR_TIMEOUT.code, ApiError.ERROR_TIMEOUT.msg)
        } else {
            if (msg != null && msg.isNotEmpty())
                onError(-2, msg)
            else
                onError(-2, "请求失败！")
        }
    }

}
