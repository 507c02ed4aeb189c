/*
 * Immutable merchant configuration record, all of whose fields are strings, including credentials
 * and a URL, nested in MerConfRespDTO.
 */
package com.brivalio.hdsec.bean

data class MerConfDTO(
    val compStringId: String,
    val confKey: String,
    val confPwd: String,
    val createTime: String,
    val id: String,
    val merCode: String,
    val modifyTime: String,
    val type: String,
    val url: String,
    val userName: String,
    val companyId:String
)
