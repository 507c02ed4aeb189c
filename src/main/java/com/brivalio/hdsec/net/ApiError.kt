package com.brivalio.hdsec.net

/**
 * 网络请求失败（未收到服务器应答）时回调给 onError 的错误码和提示
 */
enum class ApiError(val code: Int, val msg: String) {
    /** 网络异常：找不到服务器 */
    ERROR_NO_INTERNET(-1, "网络异常，请检查网络连接"),

    /** 连接或读取超时 */
    ERROR_TIMEOUT(-3, "网络请求超时，请稍后重试")
}
