/*
 * Merchant phone-and-password login screen. Opening it sets login version 2 in PrefStore, which
 * TokenRefreshInterceptor reads to choose its re-login path. When the password field gains focus
 * with an 11-character phone, the account status is queried, which may open LoginVerifyActivity or
 * warn that the account is disabled. Submitting checks the inputs, posts the MD5.encrypt result of
 * the password, saves the returned account data and tokens on App, connects RongIMClient, then
 * hands off to MedicalLoginHelper.
 */
package com.brivalio.hdsec.jetpack.activity.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.brivalio.hdsec.App
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.bean.AccountStatusBean
import com.brivalio.hdsec.bean.LoginBean
import com.brivalio.hdsec.bean.LoginParam
import com.brivalio.hdsec.net.CodeCallback
import com.brivalio.hdsec.net.MerchantAccountApi
import com.brivalio.hdsec.util.PrefStore
import com.brivalio.hdsec.login.LoginActivity2
import com.brivalio.hdsec.view.ClearEditText
import io.rong.imlib.MD5
import io.rong.imlib.RongIMClient
import retrofit2.Call
import retrofit2.Response

class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PrefStore.getInstance().putValue("key_login_ver", "2")
        setContentView(R.layout.activity_login)
        setStatusBarStyle(1)

        findViewById<Button>(R.id.btn_login)!!
            .setOnClickListener { login() }
        findViewById<TextView>(R.id.tv_forget_pwd)!!
            .setOnClickListener { startActivity(Intent(this, LoginForgetPwdActivity::class.java)) }
        findViewById<TextView>(R.id.tv_back_old)!!
            .setOnClickListener {
                startActivity(Intent(this, LoginActivity2::class.java))
                // Finishing removes this screen from the back stack, so pressing back in the old
                // login screen does not return here.
                this.finish()
            }

        findViewById<ClearEditText>(R.id.et_pwd)!!
            .setOnFocusChangeListener{_, hasFocus->
                if (hasFocus) {
                    var phone = findViewById<EditText>(R.id.et_phone)!!.text.toString()
                    // The length > 0 check is implied by == 11. Only an entry of exactly 11
                    // characters, whatever they are, triggers the status lookup, and it runs again
                    // each time the field regains focus.
                    if (phone.length > 0 && phone.length == 11) requestAccountStatus(phone)
                }
            }
        findViewById<TextView>(R.id.tv_agreement_right)!!
            .setOnClickListener { startActivity(Intent(this, UserAgreementActivity::class.java)) }
    }

    fun clearInputs() {
        val phoneTv = findViewById<ClearEditText>(R.id.et_phone)!!
        val pwdTv = findViewById<ClearEditText>(R.id.et_pwd)!!
        phoneTv.setText("")
        pwdTv.setText("")
    }

    /**
     * userStatus 0 opens LoginVerifyActivity with the phone as the mobile extra, and 2 shows a
     * disabled-account toast. Any other value, or null data, does nothing.
     */
    private fun requestAccountStatus(phone: String) {
        val call = MerchantAccountApi.create().queryAccountStatus(phone)
        call.enqueue(object : CodeCallback<AccountStatusBean>() {

            override fun onError(code: Int, desc: String) {
                dismissLoading()

                toast(if (desc.isEmpty()) "登录失败" else desc)
            }

            override fun onSuccess(
                call: Call<AccountStatusBean>,
                response: Response<AccountStatusBean>
            ) {
                dismissLoading()
                var status = response.body()?.data
                if (status != null) {
                    if (status.userStatus == 0) {
                        startActivity(Intent(this@LoginActivity, LoginVerifyActivity::class.java).apply {
                            putExtra("mobile", phone)
                        })
                    } else if (status.userStatus == 2) {
                        toast("该账号已停用")
                    }
                }
            }
        })
    }

    private fun login() {
        val strAcount = findViewById<EditText>(R.id.et_phone)!!.text.toString()
        val strPwd = findViewById<EditText>(R.id.et_pwd)!!.text.toString()
        if (strAcount.isEmpty()) {
            toast("请输入手机号")
            return
        }
        // A phone passes only with exactly 11 characters starting with 1. For example 13800000000
        // passes, while 23800000000 or a 10-character entry is rejected. No other check on the
        // digits is made.
        if (!strAcount.startsWith("1") || strAcount.length != 11) {
            toast("请输入正确的手机号")
            return
        }
        if (strPwd.isEmpty()) {
            toast("请输入密码")
            return
        }
        showLoading()
        // Only this MD5.encrypt result is sent. The same value is stored as merchantPwd, which
        // TokenRefreshInterceptor falls back to when PrefStore has no stored value.
        val pwd = MD5.encrypt(strPwd)
        val call = MerchantAccountApi.create().login(LoginParam(strAcount, pwd))
        call.enqueue(object : CodeCallback<LoginBean>() {

            override fun onError(code: Int, desc: String) {
                dismissLoading()
                toast(if (desc.isEmpty()) "登录失败" else desc)
            }

            override fun onSuccess(
                call: Call<LoginBean>,
                response: Response<LoginBean>
            ) {
                // Account, user id and password value are saved before the null-body check, so a
                // null body still records the account, and userId then becomes null.
                App.getInstance().merchantAccount = strAcount
                App.getInstance().merchantUserId = response.body()?.data?.userId

                App.getInstance().merchantPwd = MD5.encrypt(strPwd)
                if (response.body() == null){
                    Log.i("API", "imkit login error")
                } else {
                    // authToken and msgToken are replaced here, and RongIMClient connects with the
                    // new msgToken and a null callback.
                    App.getInstance().authToken = response.body()!!.data.token
                    App.getInstance().msgToken = response.body()!!.data.msgToken
                    Log.i("API", "imkit get msgtoken")
                    RongIMClient.connect(App.getInstance().msgToken, null)
                    App.getInstance().merchantUserName = response.body()!!.data.userName
                }

                // Runs on every success, including a null body. onSuccess itself never calls
                // dismissLoading.
                MedicalLoginHelper(this@LoginActivity).loginWithMobile(strAcount)
            }
        })
    }
}
