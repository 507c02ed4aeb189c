/*
 * Turns each Retrofit outcome into either onSuccess, when the body's code field is 10000, or
 * onError with a code and message. Transport failures are sorted by exception type into ApiError
 * codes, and other failures get fixed codes.
 */
package com.brivalio.hdsec.net

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.brivalio.hdsec.util.CommonUtils
import com.brivalio.main.HomeActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.util.concurrent.TimeoutException

/**
 * errcode判断的回调
 */
abstract class CodeCallback<T> : Callback<T> {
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
        // A null body splits on HTTP status: a 2xx answer reports code 1 with an empty message,
        // and any other status reports -2.
        if (response.body() == null) {
            if (response.isSuccessful)
                onError(1, "")
            else
                onError(-2, "请求失败！")
        } else {
            val gson = Gson()
            // The body is turned back into a JSON tree so its code can be read whatever T is. It
            // must become an object with a numeric code field, or asJsonObject or asInt throws.
            val element: JsonElement = gson.toJsonTree(response.body())
            val jsonObject = element.asJsonObject
            val code: Int
            code = jsonObject.get("code").asInt
            if (code == 10000) {
                onSuccess(call, response)
            } else {
                // Code 30003 opens login when a HomeActivity instance exists, and then still
                // reaches onError.
                if(jsonObject.get("code").asInt==30003){
                    if(HomeActivity.getInstance()!=null){
                        CommonUtils.goToLogin(HomeActivity.getInstance())
                    }
                }
                // A missing or JSON-null msg falls back to the default text. For example,
                // {"code":30003,"msg":null} gives onError(30003, "请求失败！").
                onError(
                    jsonObject.get("code").asInt,
                    jsonObject.get("msg")?.takeIf { !it.isJsonNull }?.asString ?: "请求失败！"
                )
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
            // Any other throwable reports -2, the same code as a failed empty response, with its
            // own message when it has one.
            if (msg != null && msg.isNotEmpty())
                onError(-2, msg)
            else
                onError(-2, "请求失败！")
        }
    }
}
