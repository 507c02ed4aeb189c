/*
 * Sets a new password using a code and mobile number passed in through the launching intent. The
 * button checks the password and its repeat, then sends the code, the number and the MD5 hash of
 * the password to activateAccount. On success it closes LoginVerifyActivity through ActivityStack
 * and then finishes this screen.
 */
package com.brivalio.hdsec.jetpack.activity.login

import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.EditText
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.bean.BaseMerchantBean
import com.brivalio.hdsec.net.CodeCallback
import com.brivalio.hdsec.net.MerchantAccountApi
import com.brivalio.hdsec.util.ActivityStack
import com.brivalio.hdsec.util.HuaweiChecker
import io.rong.imlib.MD5
import java.util.regex.Pattern
import retrofit2.Call
import retrofit2.Response

class LoginRestPwdActivity : BaseActivity() {

    private var code = ""
    private var mobile = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        setStatusBarStyle(1)

        // On these devices the password fields use a non-password input type and are masked by a transformation instead
        if (HuaweiChecker.isHuawei() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            findViewById<EditText>(R.id.et_pwd)!!.run {
                inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                transformationMethod = PasswordTransformationMethod.getInstance()
            }

            findViewById<EditText>(R.id.et_pwd2)!!.run {
                inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        // Both extras are required: if either is missing, the non-null assertion throws during
        // onCreate.
        code = intent.getStringExtra("code")!!
        mobile = intent.getStringExtra("mobile")!!

        findViewById<Button>(R.id.btn_next)!!.setOnClickListener {
            val password = findViewById<EditText>(R.id.et_pwd)!!.text.toString()
            val password2 = findViewById<EditText>(R.id.et_pwd2)!!.text.toString()
            if (password.isNullOrEmpty()) {
                toast("请输入密码")
            } else if (Pattern.compile("^(?![^a-zA-Z]+\$)(?!\\D+\$).{6,20}\$")
                            .matcher(password).matches().not()) {
                toast("请设置6-20位数字和字母组成的密码！")
            } else if (password2.isNullOrEmpty()) {
                toast("请再次输入密码")
            } else if (password != password2) {
                toast("两次密码必须一致")
            } else {
                submitNewPassword(password)
            }
        }
    }

    /**
     * Only the error path dismisses the loading view, showing the server message or a default text
     * when that message is empty; on success the screen finishes instead.
     */
    private fun submitNewPassword(password: String) {
        showLoading()
        MerchantAccountApi.create()
                .activateAccount(mapOf("code" to code, "mobile" to mobile, "password" to MD5.encrypt(password)))
                .enqueue(object : CodeCallback<BaseMerchantBean>(){
                    override fun onSuccess(call: Call<BaseMerchantBean>, response: Response<BaseMerchantBean>) {
                        toast("激活成功")
                        ActivityStack.finishActivity(LoginVerifyActivity::class.java)
                        finish()
                    }

                    override fun onError(errorCode: Int, msg: String) {
                        dismissLoading()
                        toast(if (msg.isEmpty()) "重置密码失败，请重试" else msg)
                    }
                })
    }

}
