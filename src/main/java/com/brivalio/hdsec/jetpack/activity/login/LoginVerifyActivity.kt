/*
 * Runs the SMS-code step of login, with an image captcha guarding each send. onCreate reads the
 * mobile number from the intent, links six one-character input boxes and opens a captcha dialog.
 * Submitting the captcha calls sendVerificationCode; on success the boxes are cleared, the dialog
 * closes and a per-second countdown keeps the resend link disabled. Filling the last box calls
 * verifySmsCode, which checks the six characters with the server and then opens
 * LoginRestPwdActivity. The countdown runnable shares the handler and the countdown field with
 * sendSmsCode and onDestroy.
 */
package com.brivalio.hdsec.jetpack.activity.login

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.bean.BaseMerchantBean
import com.brivalio.hdsec.jetpack.ui.InputUtils
import com.brivalio.hdsec.net.CodeCallback
import com.brivalio.hdsec.net.MerchantAccountApi
import android.widget.TextView
import com.brivalio.hdsec.login.widget.PinEditText
import retrofit2.Call
import retrofit2.Response

class LoginVerifyActivity : BaseActivity() {
    /**
     * Built once, on the first showImageCodeDialog call, and reused by every later resend.
     */
    var imageCodeDialog: Dialog? = null
    /**
     * Set only when the dialog is built, so loadImageCode must not run before showImageCodeDialog.
     */
    private var imageCodeView: ImageView? = null
    private var imageCodeInput: EditText? = null
    var mobile = ""
    private val tv_phone by lazy { findViewById<TextView>(R.id.tv_phone)!! }
    private val tv_msg by lazy { findViewById<TextView>(R.id.tv_msg)!! }
    private val tv_resend by lazy { findViewById<TextView>(R.id.tv_resend)!! }
    private val et_one by lazy { findViewById<PinEditText>(R.id.et_one)!! }
    private val et_two by lazy { findViewById<PinEditText>(R.id.et_two)!! }
    private val et_three by lazy { findViewById<PinEditText>(R.id.et_three)!! }
    private val et_four by lazy { findViewById<PinEditText>(R.id.et_four)!! }
    private val et_five by lazy { findViewById<PinEditText>(R.id.et_five)!! }
    private val et_six by lazy { findViewById<PinEditText>(R.id.et_six)!! }

    /**
     * Seconds left before resend is allowed again; sendSmsCode resets it to 60 on each successful
     * send.
     */
    var countdown = 60
    /**
     * No looper is passed, so this handler uses the looper of the thread that constructs the
     * activity.
     */
    val handler = Handler()
    /**
     * Shows the current value first and decrements after. From 60 it runs 61 times, once per
     * second: the run that shows 0 hides the message and enables resend, and countdown ends at -1.
     */
    private val countdownRunnable = object : Runnable {
        override fun run() {
            tv_msg.text = "${countdown}秒后重新发送"
            if (countdown > 0) {
                handler.postDelayed(this, 1000)
            } else {
                tv_msg.visibility = View.INVISIBLE
                tv_resend.isEnabled = true
            }
            --countdown
        }
    }

    /**
     * Asks the server to text a code to mobile, sending the captcha text alongside it. An empty
     * error message is replaced by a local prompt.
     */
    private fun sendSmsCode(imageCode: String) {
        showLoading()
        MerchantAccountApi.create()
            .sendVerificationCode(mapOf("code" to imageCode, "mobile" to mobile))
            .enqueue(object : CodeCallback<BaseMerchantBean>() {
                override fun onError(errorCode: Int, msg: String) {
                    dismissLoading()
                    toast(if (msg.isEmpty()) {
                        "请输入正确的验证码"
                    } else {
                        msg
                    })
                }

                override fun onSuccess(call: Call<BaseMerchantBean>, response: Response<BaseMerchantBean>) {
                    dismissLoading()
                    // Clearing the boxes fires PinTextWatcher with empty text, which returns at
                    // once, so no focus jump or verification is triggered.
                    et_one.setText("")
                    et_two.setText("")
                    et_three.setText("")
                    et_four.setText("")
                    et_five.setText("")
                    et_six.setText("")
                    imageCodeDialog?.dismiss()
                    InputUtils.showInput(et_one)
                    findViewById<EditText>(R.id.et_one)!!.requestFocus()
                    toast("短信验证码已发送")

                    // Resend stays disabled while this runs, so only one countdown chain is posted
                    // at a time.
                    countdown = 60
                    handler.postDelayed(countdownRunnable, 0)
                    tv_resend.isEnabled = false
                    tv_msg.visibility = View.VISIBLE
                }
            })
    }

    /**
     * Memory and disk caching are both skipped, so each call fetches a new captcha image instead
     * of showing the previous one.
     */
    private fun loadImageCode() {
        Glide.with(this)
            .load("https://middle.example/businesses-gateway/merchant/1.0/verification/_createImgCode?mobile=$mobile")
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(imageCodeView!!)
    }

    /**
     * The first call builds the dialog and its listeners. Every call reloads the image, clears the
     * old captcha text and shows the dialog with the keyboard open.
     */
    private fun showImageCodeDialog() {
        if (imageCodeDialog == null) {
            imageCodeDialog = Dialog(this, R.style.dialog)
            val contentView = LayoutInflater.from(this).inflate(R.layout.activity_image_code, null)
            imageCodeView = contentView.findViewById(R.id.icv_img)
            imageCodeInput = contentView.findViewById(R.id.et_content)
            // Tapping the image fetches a replacement captcha.
            contentView.findViewById<ImageView>(R.id.icv_img)!!.setOnClickListener { loadImageCode() }
            contentView.findViewById<Button>(R.id.btn_ok)!!.setOnClickListener {
                val code = contentView.findViewById<EditText>(R.id.et_content)!!.text.toString()
                if (code.isEmpty()) {
                    toast("请输入验证码")
                    return@setOnClickListener
                }
                sendSmsCode(code)
            }
            // Cancelling leaves the whole screen, because no SMS code can be requested without the
            // captcha.
            contentView.findViewById<Button>(R.id.btn_cancel)!!.setOnClickListener {
                imageCodeDialog?.dismiss()
                finish()
            }
            imageCodeDialog?.setContentView(contentView)
        }

        // 加载验证码图片
        loadImageCode()
        imageCodeInput?.setText("")
        imageCodeDialog?.show()
        imageCodeInput?.let { InputUtils.showInput(it) }
    }

    override fun onDestroy() {
        // Stops a pending countdown so it cannot update views after the activity is destroyed.
        handler.removeCallbacks(countdownRunnable)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_verify)
        // The !! makes a missing "mobile" extra throw here, before any request uses it.
        mobile = intent.getStringExtra("mobile")!!
        tv_phone.text = "短信验证码至 $mobile"
        setStatusBarStyle(1)

        // Each watcher moves focus forward. The sixth has no next box, so filling it starts
        // verification.
        et_one.addTextChangedListener(PinTextWatcher(this, et_one, null, et_two))
        et_two.addTextChangedListener(PinTextWatcher(this, et_two, et_one, et_three))
        et_three.addTextChangedListener(PinTextWatcher(this, et_three, et_two, et_four))
        et_four.addTextChangedListener(PinTextWatcher(this, et_four, et_three, et_five))
        et_five.addTextChangedListener(PinTextWatcher(this, et_five, et_four, et_six))
        et_six.addTextChangedListener(PinTextWatcher(this, et_six, et_five, null))

        // Opens the captcha dialog right away, because an SMS code has to be requested before
        // anything can be entered.
        showImageCodeDialog()

        tv_resend.setOnClickListener {
            showImageCodeDialog()
        }

        // Backspace on boxes two to six clears the box, restores the empty background and moves
        // focus back one box. Box one has no such handler.
        et_two.setOnBackspacePressListener {
            et_two.setBackgroundResource(R.drawable.ic_et_pin_bg)
            et_two.setText("")
            et_one.requestFocus()
        }

        et_three.setOnBackspacePressListener {
            et_three.setBackgroundResource(R.drawable.ic_et_pin_bg)
            et_three.setText("")
            et_two.requestFocus()
        }

        et_four.setOnBackspacePressListener {
            et_four.setBackgroundResource(R.drawable.ic_et_pin_bg)
            et_four.setText("")
            et_three.requestFocus()
        }

        et_five.setOnBackspacePressListener {
            et_five.setBackgroundResource(R.drawable.ic_et_pin_bg)
            et_five.setText("")
            et_four.requestFocus()
        }

        et_six.setOnBackspacePressListener {
            et_six.setBackgroundResource(R.drawable.ic_et_pin_bg)
            et_six.setText("")
            et_five.requestFocus()
        }
    }

    /**
     * Joins the six box texts in order. For example, "1","2","3","4","5" and an empty sixth box
     * give length 5, so the request is skipped and a prompt is shown.
     */
    fun verifySmsCode() {
        var code = ""
        code += et_one.text
        code += et_two.text
        code += et_three.text
        code += et_four.text
        code += et_five.text
        code += et_six.text

        if (code.length == 6) {
            showLoading()
            MerchantAccountApi.create()
                .checkVerificationCode(mapOf("code" to code, "mobile" to mobile))
                .enqueue(object : CodeCallback<BaseMerchantBean>() {
                    override fun onError(errorCode: Int, msg: String) {
                        dismissLoading()
                        toast(if (msg.isEmpty()) {
                            "请输入正确的短信验证码"
                        } else {
                            msg
                        })
                    }

                    override fun onSuccess(call: Call<BaseMerchantBean>, response: Response<BaseMerchantBean>) {
                        dismissLoading()
                        // Passes the mobile number and the verified code on to the next screen.
                        // This activity stays on the back stack.
                        val intent = Intent(this@LoginVerifyActivity, LoginRestPwdActivity::class.java)
                        intent.putExtra("mobile", mobile)
                        intent.putExtra("code", code)
                        startActivity(intent)
                    }
                })
        } else {
            toast("请输入6位短信验证码")
        }
    }

    private class PinTextWatcher(
        private val activity: LoginVerifyActivity,
        private val currentInput: EditText?,
        previousInput: EditText?,
        private val nextInput: EditText?
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}
        /**
         * Empty text comes from clearing or backspace and is ignored. Any other text marks the box
         * as filled, then moves focus to the next box or, in the last box, verifies.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s.isNullOrEmpty()) {
                return
            }
            currentInput?.setBackgroundResource(R.drawable.ic_et_pin)
            if (nextInput != null) {
                nextInput.requestFocus()
            } else {
                activity.verifySmsCode()
            }
        }
    }
}
