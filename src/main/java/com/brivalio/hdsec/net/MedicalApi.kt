/*
 * Covers the medical service's prescription, pharmacist, system-parameter, message-center and
 * login-related endpoints as Retrofit Calls. Bodies given as maps, beans or a JsonArray are
 * written as JSON by the Gson converter, while @Query values are URL-encoded. The companion
 * resolves the base from key_login_ver on each create() call and builds the proxy through
 * RetrofitClient.createApi, so HeaderInterceptor's headers accompany every request.
 */
package com.brivalio.hdsec.net

import com.google.gson.JsonArray
import com.brivalio.hdsec.bean.BaseResult
import com.brivalio.hdsec.bean.BaseResult2
import com.brivalio.hdsec.bean.MedicalLoginBean
import com.brivalio.hdsec.bean.MessageCenterList
import com.brivalio.hdsec.bean.MessageList
import com.brivalio.hdsec.bean.PharmacisInfo
import com.brivalio.hdsec.bean.PrescriptionRecordBean
import com.brivalio.hdsec.bean.PrescriptionRequiredField
import com.brivalio.hdsec.bean.PrescriptionVerifyImageParamBean
import com.brivalio.hdsec.util.PrefStore
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * 处方等接口
 */
interface MedicalApi {
    /**
     * Both required-field lookups take no arguments and parse into PrescriptionRequiredField; they
     * differ only in the path called.
     */
    @GET("v1/prescriptCheck/getRequiredFieldsPre")
    fun getRequiredFieldsPre(): Call<PrescriptionRequiredField>

    @GET("v1/prescriptCheck/getRequiredFieldsPreDrug")
    fun getRequiredFieldsPreDrug(): Call<PrescriptionRequiredField>

    /**
     * companyId goes in the query string, and the answer is parsed as the generic BaseResult.
     */
    @GET("v1/company/getMedicineAgencyId")
    fun getMedicineAgencyId(@Query("companyId")companyId:String): Call<BaseResult>
    @GET("v1/cm/open")
    fun getCmOpen(): Call<BaseResult>

    @GET("v1/sysParams/isActive")
    fun isParamActive(@Query("type") type: Int, @Query("paraName") paraName: String): Call<BaseResult2>
    //处方审核
    @POST("v1/prescriptionApply/pharmacist/getAudited")
    fun getAuditedPrescriptions(@Body xxx: HashMap<String, String>): Call<PrescriptionRecordBean>

    /**
     * 药师登录接口
     */
    @POST("v1/merchantLogin/medicalLogin")
    fun medicalLogin(
        @Body body: Map<String, Int>
    ): Call<MedicalLoginBean>

    //再次提交处方审核
    @POST("v1/prescriptionApply/store")
    fun storePrescription(@Body body: HashMap<String, String>): Call<PrescriptionRecordBean>

    //药师信息接口
    @GET("v1/pharmacist/getPharmacistEntity")
    fun getPharmacistEntity(@Query("pharmacistId") pharmacistId: Int): Call<PharmacisInfo>

    /**
     * The JsonArray is written unchanged as the JSON request body.
     */
    @POST("v1/erpGoods/updateErpGoods")
    fun updateErpGoods(@Body body: JsonArray): Call<BaseResult2>

    //药师人脸图片校验
    @POST("v1/medicalPharmacistFace/verifyImage")
    fun verifyImage(@Body pharmaPrescriptVerifyImageVO: PrescriptionVerifyImageParamBean): Call<BaseResult2>


    //获取消息统计数
    @GET("v1/bizMessage/countMyUnread")
    fun countUnreadMessages(): Call<BaseResult>

    //查询首页消息列表
    @GET("v1/bizMessage/getHomeInformation")
    fun getHomeInformation(): Call<MessageList>

    //更改为已读
    @PUT("v1/bizMessage/updateReadStatus")
    fun updateReadStatus(@Query("fid") fid: Int): Call<BaseResult>

    //更改为已删除
    @PUT("v1/bizMessage/updateDeleteStatus")
    fun updateDeleteStatus(@Query("fid") fid: Int): Call<BaseResult>
    //查询消息列表
    @POST("v1/bizMessage/listMessage")
    fun listMessages(
        @Body params: Map<String, String>,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Call<MessageCenterList>



    /**
     * getToken, getLoginUrl and logoutAppUser carry no body or parameters; the headers added by
     * the client's interceptors are what accompany them.
     */
    @POST("v1/mobileUser/getToken")
    fun getToken(): Call<BaseResult>

    //云药库登录地址
    @POST("v1/yyk/getLoginUrl")
    fun getLoginUrl(): Call<BaseResult>

    //提交用户退出状态
    @POST("v1/mobileUser/appLogout")
    fun logoutAppUser(): Call<BaseResult>

    //设置所有消息为已读
    @PUT("v1/bizMessage/setMyMessageAllRead")
    fun setAllMessagesRead(): Call<BaseResult>

    companion object {
        // A MedicalApi made before key_login_ver changes keeps the old host, so a caller needing
        // the new one must call create() again.
        fun create(): MedicalApi {
            return create(
                if ("2" == PrefStore.getInstance().get("key_login_ver")) "http://gateway.example/businesses-gateway/honey-medical/"
                else "http://api.example/honey-medical/"
            )
        }

        // Lets a caller point the interface at another base; Retrofit requires it to end in a
        // slash for the relative paths to resolve under it.
        fun create(httpUrl: String): MedicalApi {
            return RetrofitClient.createApi(httpUrl, MedicalApi::class.java)
        }
    }
}
