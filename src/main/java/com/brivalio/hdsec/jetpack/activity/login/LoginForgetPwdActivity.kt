/*
 * Drives a password-reset screen for a mobile number. A valid-looking number opens a captcha
 * dialog, and a correct captcha sends an SMS code and locks the send button for a 60-second
 * countdown. Submit then checks the new password twice and posts it with the SMS code. The number
 * accepted with the captcha is kept in phone, and codeSent records that an SMS went out; submit
 * uses both as gates.
 */
package com.brivalio.hdsec.jetpack.activity.login

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.bean.BaseMerchantBean
import com.brivalio.hdsec.jetpack.ui.InputUtils
import com.brivalio.hdsec.net.CodeCallback
import com.brivalio.hdsec.net.MerchantAccountApi
import io.rong.imlib.MD5
import java.util.regex.Pattern
import retrofit2.Call
import retrofit2.Response

class LoginForgetPwdActivity : BaseActivity() {
    var codeSent = false
    var phone = ""
    var codeDialog: Dialog? = null
    private var captchaView: ImageView? = null
    var codeEdit: EditText? = null

    /**
     * Seconds left on the send button; set back to 60 each time an SMS is sent.
     */
    var countdown = 60
    val handler = Handler()
    /**
     * Each run shows the value and then decrements it, rescheduling a second later while the shown
     * value was above zero. From 60 it runs 61 times, showing 60 down to 0; at 0 it re-enables the
     * button and restores its label, leaving countdown at -1.
     */
    private val countdownTask = object : Runnable {
        override fun run() {
            findViewById<Button>(R.id.btn_get_verify_code)!!.text = "${countdown}秒后获取"
            if (countdown > 0) {
                handler.postDelayed(this, 1000)
            } else {//已经超时
                findViewById<Button>(R.id.btn_get_verify_code)!!.isEnabled = true
                findViewById<Button>(R.id.btn_get_verify_code)!!.text = "获取验证码"
            }
            countdown--
        }
    }

    /**
     * Stores the number currently typed as phone, which submit later compares against. On success
     * the dialog closes, the countdown restarts and codeSent is set; on error the dialog stays
     * open.
     */
    private fun verifyCode(code: String) {
        showLoading()
        phone = findViewById<EditText>(R.id.et_phone)!!.text.toString()
        MerchantAccountApi.create()
                .sendVerificationCode(mapOf("code" to code, "mobile" to phone))
                .enqueue(object : CodeCallback<BaseMerchantBean>(){
                    override fun onSuccess(call: Call<BaseMerchantBean>, response: Response<BaseMerchantBean>) {
                        dismissLoading()
                        codeDialog?.dismiss()
                        countdown = 60
                        handler.postDelayed(countdownTask, 0)
                        findViewById<Button>(R.id.btn_get_verify_code)!!.isEnabled = false
                        codeSent = true
                        toast("短信验证码已发送")
                    }

                    override fun onError(errorCode: Int, msg: String) {
                        dismissLoading()
                        toast(if (msg.isEmpty()) "请输入正确的验证码" else msg)
                    }
                })
    }

    private fun refreshCaptchaImage() {
        // Caching is off in memory and on disk, so each call fetches a new captcha for the typed
        // number.
        Glide.with(this)
                .load("http://api.example/businesses-gateway/merchant/1.0/verification/_createImgCode?mobile=${findViewById<EditText>(R.id.et_phone)!!.text}")
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(captchaView!!)
    }

    private fun showCodeDialog() {
        // The dialog is built once and reused; captchaView and codeEdit are only assigned here, so
        // refreshCaptchaImage depends on this block having run.
        if (codeDialog == null) {
            codeDialog = Dialog(this, R.style.dialog)
            val dialogView = LayoutInflater.from(this).inflate(R.layout.layout_captcha, null)
            codeDialog?.also { dialog ->
                captchaView = dialogView.findViewById(R.id.iv_captcha)
                codeEdit = dialogView.findViewById(R.id.et_content)
                dialogView.findViewById<ImageView>(R.id.iv_captcha)!!
                        .setOnClickListener { refreshCaptchaImage() }
                dialogView.findViewById<Button>(R.id.btn_confirm)!!
                        .setOnClickListener {
                            val code = codeEdit?.text.toString()
                            if (code.isEmpty())
                                toast("请输入验证码")
                            else
                                verifyCode(code)
                        }
                dialogView.findViewById<Button>(R.id.btn_cancel)!!
                        .setOnClickListener {
                            codeDialog?.dismiss()
                        }

                dialog.setContentView(dialogView)
                dialog.setOnShowListener { codeEdit?.also { InputUtils.showInput(it) } }
            }
        }

        // Each opening fetches a fresh captcha and clears the previous answer.
        refreshCaptchaImage()
        codeEdit?.setText("")
        codeDialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)
        setStatusBarStyle(1)

        findViewById<Button>(R.id.btn_get_verify_code)!!.setOnClickListener {
            val mobile = findViewById<EditText>(R.id.et_phone)!!.text.toString()
            if (mobile.isEmpty()) {
                toast("请输入手机号")
            } else if (!mobile.startsWith("1") || mobile.length != 11) {
                toast("请输入正确的手机号")
            } else {
                showCodeDialog()
            }
        }

        findViewById<TextView>(R.id.tv_back)!!.setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_submit)!!.setOnClickListener {
            // phone stays empty until a captcha succeeds, so this check applies only after a
            // number has been accepted.
            if (phone.isNotEmpty() && findViewById<EditText>(R.id.et_phone)!!.text.toString() != phone) {
                toast("手机号已修改，请重新发送验证码进行验证")
                return@setOnClickListener
            }

            val password = findViewById<EditText>(R.id.et_pwd)!!.text.toString()
            val password2 = findViewById<EditText>(R.id.et_pwd2)!!.text.toString()
            if (password.isEmpty()) {
                toast("请输入密码")
            } else if (Pattern.compile("^(?![^a-zA-Z]+\$)(?!\\D+\$).{6,20}\$")
                            .matcher(password).matches().not()) {
                toast("请设置6-20位数字和字母组成的密码！")
            } else if (password2.isEmpty()) {
                toast("请再次输入密码")
            } else if (password != password2) {
                toast("两次密码必须一致")
            } else {
                resetPassword(password)
            }
        }
    }

    override fun onDestroy() {
        // Keeps a pending tick from touching views after destruction.
        handler.removeCallbacks(countdownTask)
        super.onDestroy()
    }

    private fun resetPassword(password: String) {
        // Only a successful captcha sets codeSent, so submitting before requesting an SMS stops
        // here.
        if (codeSent == false) {
            toast("请先获取短信验证码")
            return
        }
        showLoading()
        MerchantAccountApi.create()
                .activateAccount(mapOf("code" to findViewById<EditText>(R.id.et_verifycode)!!.text.toString(), "mobile" to phone, "password" to MD5.encrypt(password)))
                .enqueue(object : CodeCallback<BaseMerchantBean>(){
                    override fun onSuccess(call: Call<BaseMerchantBean>, response: Response<BaseMerchantBean>) {
                        toast("密码设置成功")
                        finish()
                    }

                    override fun onError(errorCode: Int, msg: String) {
                        dismissLoading()
                        toast(if (msg.isEmpty()) "重置密码失败，请重试" else msg)
                    }
                })

    }

}
