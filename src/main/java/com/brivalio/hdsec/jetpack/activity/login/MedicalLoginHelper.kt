/*
 * Signs a merchant into the medical backend and passes the returned account and configuration on
 * to LoginFlow. loginWithMobile shows loading and sends a request whose only parameter is type 1.
 * On success it copies merchant fields into the App singleton and then starts LoginFlow. The
 * mobile argument is only recorded in loginInfo, not sent. The merchant's erpType picks one of two
 * branches, which differ in the H1/H2 marker, the bloc name, the isH2 number and the LoginFlow
 * entry point.
 */
package com.brivalio.hdsec.jetpack.activity.login

import com.brivalio.hdsec.App
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.bean.MedicalLoginBean
import com.brivalio.hdsec.login.LoginFlow
import com.brivalio.hdsec.net.MedicalApi
import com.brivalio.hdsec.net.StatusCallback
import com.brivalio.hdsec.util.PrefStore
import retrofit2.Call
import retrofit2.Response

class MedicalLoginHelper(val activity: BaseActivity) {

    fun loginWithMobile(mobile: String) {
        activity.showLoading()
        MedicalApi.create().medicalLogin(mapOf("type" to 1))
            .enqueue(object : StatusCallback<MedicalLoginBean>() {
                override fun onError(errorCode: Int, msg: String) {
                    activity.dismissLoading()
                    activity.toast(if (msg.isEmpty()) "登录失败" else msg)
                }

                override fun onSuccess(
                    call: Call<MedicalLoginBean>,
                    response: Response<MedicalLoginBean>
                ) {
                    // Loading is dismissed before any check, so every success outcome ends it.
                    activity.dismissLoading()
                    // A null body shows a failure toast; a body whose data is null ends with no
                    // message at all.
                    if (response.body() == null) {
                        activity.toast("登录失败")
                        return
                    }
                    response.body()?.data?.let {
                        // These App fields are written before LoginFlow is built, so they are
                        // already set when the login runs.
                        App.getInstance().merchantCode = it.merConfRespDTO.merchantDTO.merCode
                        App.getInstance().merchantName = it.merConfRespDTO.merchantDTO.merName
                        val erpType = it.merConfRespDTO.merchantDTO.erpType
                        App.getInstance().loginInfo.phoneNumber = mobile
                        // erpType 1 records "H1" with an empty bloc name, passes isH2 = 1 and
                        // calls loginByUserId with the trimmed login id.
                        if (erpType == 1) {
                            App.getInstance().loginInfo.isH2 = "H1"
                            App.getInstance().loginInfo.blocName = ""
                            val stationName = "0"
                            val isH2 = 1
                            val mThirdCode = "0"
                            LoginFlow(
                                activity,
                                it.merchantLoginUserVO.loginId.trim(),
                                PrefStore.decrypt(it.merchantLoginUserVO.password),
                                it.merConfRespDTO.merConfDTO.companyId,
                                it.merConfRespDTO.merConfDTO.url,
                                it.merConfRespDTO.merConfDTO.confKey,
                                stationName,
                                isH2,
                                mThirdCode,
                                it.merConfRespDTO.merchantDTO.merName
                            ).loginByUserId(it.merchantLoginUserVO.loginId.trim())
                        } else {
                            // Any erpType other than 1 records "H2", uses the merchant name as
                            // bloc name, passes isH2 = 2 and calls startLogin instead.
                            App.getInstance().loginInfo.isH2 = "H2"
                            App.getInstance().loginInfo.blocName = it.merConfRespDTO.merchantDTO.merName

                            val stationName = "0"
                            val isH2 = 2
                            val mThirdCode = "0"
                            LoginFlow(
                                activity,
                                it.merchantLoginUserVO.loginId.trim(),
                                PrefStore.decrypt(it.merchantLoginUserVO.password),
                                it.merConfRespDTO.merConfDTO.companyId,
                                it.merConfRespDTO.merConfDTO.url,
                                it.merConfRespDTO.merConfDTO.confKey,
                                stationName,
                                isH2,
                                mThirdCode,
                                it.merConfRespDTO.merchantDTO.merName
                            ).startLogin()
                        }
                    }
                }

            })
    }

}
