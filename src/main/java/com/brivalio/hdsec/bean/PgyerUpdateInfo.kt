/*
 * Models an update-check response: a status code and message wrap the latest build version, a
 * new-version flag and the download address.
 */
package com.brivalio.hdsec.bean

data class PgyerUpdateInfo(
        /* 接口返回状态码 */
        val code: Int,
        /* 接口返回信息 */
        val message: String,
        /* 返回数据值对象 */
        val data: CDATA
) {
    /* 返回数据值对象 */
    data class CDATA(
            /* 最新版本号 */
            val buildBuildVersion: String,
            /* 是否有新版本 */
            val buildHaveNewVersion: Boolean,
            /* 下载地址 */
            val downloadURL: String
    )
}
