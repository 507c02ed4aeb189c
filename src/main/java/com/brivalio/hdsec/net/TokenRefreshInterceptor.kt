package com.brivalio.hdsec.net

import android.util.Log
import com.brivalio.hdsec.App
import com.brivalio.hdsec.bean.BaseResult
import com.brivalio.hdsec.bean.LoginParam
import com.brivalio.hdsec.util.PrefStore
import k.c0
import k.u
import java.io.IOException

class TokenRefreshInterceptor : u {
    @Throws(IOException::class)
    override fun intercept(chain: u.a): c0 {
        //当前的请求
        val originRequest = chain.T()
        //当前请求返回的结果
        val originResponse = chain.a(originRequest)

        if(originResponse.c() == 403 || originResponse.c() == 401) {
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
                var merchantApi = MerchantAccountApi.createDefault()
                var loginBean = merchantApi.login(LoginParam(tempToken!!, merchantid!!)).S()?.a()

                if (loginBean == null || loginBean.code != 10000 || loginBean.data == null || loginBean.data?.token.isNullOrEmpty()) {
                    if (loginBean != null) Log.i("API", "imkit login error")
                } else {
                    App.getInstance().authToken = loginBean.data?.token
                    App.getInstance().msgToken = loginBean.data?.msgToken
                    Log.i("API", "imkit get msgtoken")
                    App.getInstance().merchantUserName = loginBean.data?.userName

                    var medicalLoginRqt = mapOf("type" to 1)
                    MedicalApi.createDefault().medicalLogin(medicalLoginRqt).S()

                    //token 获取成功，使用新的token进行请求，获取到新的结果
                    val tokenValue = loginBean.data!!.token
                    val newRequest = originResponse
                        .s()
                        .f()
                        .b("Authorization", tokenValue)
                        .a()
                    return chain.a(newRequest)
                }
            } else {
                //使用接口1
                val response =
                    MedicalApi.createDefault().getToken().S()
                val body = response?.a() as BaseResult?
                if (body != null && body.result && !body.data.isNullOrEmpty()) {
                    //token 获取成功，使用新的token进行请求，获取到新的结果
                    val tokenValue = body.data!!
                    val newRequest = originResponse
                            .s()
                            .f() //生成新的请求
                            .b("userToken", tokenValue)
                            .a()
                    return chain.a(newRequest)
                }
            }
        }
        return originResponse
    }
}
