/*
 * Builds the account settings screen: a merchant-name header plus rows for password change,
 * gesture reset, phone binding, merchant switching and logout, all wired up in onCreate. onResume
 * branches on the stored login version. For version "2" it reads the account from prefs and asks
 * the merchant API how many merchants are linked. For other versions it hides the switch row and
 * loads the profile to get the mobile number. merchantAccount is the state these loads share with
 * the phone-binding handler, which hands it to BindPhoneNumActivity. Logout runs through two
 * nested listeners: the button opens a confirm dialog, and a yes answer calls the logout API off
 * the main thread, then returns to the main thread to leave for the login screen.
 */
package com.brivalio.hdsec.jetpack.activity.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.brivalio.hdsec.MainActivity
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.bean.BaseResult
import com.brivalio.hdsec.bean.MerchantResInfo
import com.brivalio.hdsec.bean.MyGrade
import com.brivalio.hdsec.me.BindPhoneNumActivity
import com.brivalio.hdsec.net.CodeCallback
import com.brivalio.hdsec.net.MedicalApi
import com.brivalio.hdsec.net.MerchantAccountApi
import com.brivalio.hdsec.security.GesturePwdActivity
import com.brivalio.hdsec.util.ApiClient
import com.brivalio.hdsec.util.CommonUtils
import com.brivalio.hdsec.util.HdsecDialog
import com.brivalio.hdsec.util.PrefStore as LocalStorageUtils
import com.brivalio.hdsec.util.LogUtil
import com.brivalio.main.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.tsz.afinal.http.AjaxParams
import org.apache.commons.lang3.StringUtils
import retrofit2.Call
import retrofit2.Response
import java.io.IOException

class MeSettingActivity : BaseActivity() {
    /**
     * Mobile number for the bind-phone screen, empty until onResume fills it from prefs or from
     * the profile response; the isAdmin path passes it as is, the other path only when it is
     * non-empty.
     */
    private var merchantAccount: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_me_setting)

        val tvMerName: TextView = findViewById<View>(R.id.tv_mername) as TextView
        // The header comes straight from local prefs, with no network call.
        tvMerName.text = LocalStorageUtils.getInstance().get("key_merchant_name")

        //修改密码
        val llMePwd = findViewById<View>(R.id.ll_me_pwd) as LinearLayout
        llMePwd.setOnClickListener {
            val serverUrl = LocalStorageUtils.getInstance().get("key_server_url")
            val vcode = LocalStorageUtils.getInstance().get("key_verify_code")
            val userId = LocalStorageUtils.getInstance().get("key_userid")
            // The account counts as the fixed test login only when the stored server URL, verify
            // code and user id all equal these values; if any one differs, the password page opens
            // instead.
            if ("http://203.0.113.10:83/Webservice.asmx" == serverUrl && "VERIFY_CODE_PLACEHOLDER" == vcode && "168" == userId) {
                //测试账号
                HdsecDialog(this@MeSettingActivity).showMessageDialog("提示", "测试账号“168”不能修改密码。", null)
            } else {
                val intent = Intent(this@MeSettingActivity, MainActivity::class.java)
                // Password change is a web page: the static host string resource with the
                // updatePwd.html path appended, handed to MainActivity through the "url" extra.
                intent.putExtra("url", this@MeSettingActivity.getString(R.string.key_static_private_host) + "myHdsec/updatePwd.html")
                startActivity(intent)
            }
        }

        //重置手势密码
        val llReSetPwd = findViewById<LinearLayout>(R.id.ll_me_reSet)!!
        llReSetPwd.setOnClickListener {
            val intent = Intent(this@MeSettingActivity, GesturePwdActivity::class.java)
            intent.putExtra("isChangePwd", true)
            startActivity(intent)
        }

        //绑定手机
        val llyt_bind_phone = findViewById<LinearLayout>(R.id.llyt_bind_phone)!!
        llyt_bind_phone.setOnClickListener {
            // When the callback reports isAdmin, the bind screen opens at once; otherwise the
            // server role query below must succeed first.
            CommonUtils.checkAdminStatus(object : CommonUtils.AdminCheckCallback {
                override fun onResult(isAdmin: Boolean) {
                    if (isAdmin) {
                        dismissLoading()
                        val intent1Admin = Intent(this@MeSettingActivity, BindPhoneNumActivity::class.java)
                        intent1Admin.putExtra("phone", merchantAccount)
                        startActivity(intent1Admin)
                    } else {
                        val params = AjaxParams()
                        val userId = LocalStorageUtils.getInstance().get("key_userid")
                        val customerId = LocalStorageUtils.getInstance().get("key_customerid")
                        val userGroupId = LocalStorageUtils.getInstance().get("key_usergroupid")
                        params.put("userId", userId)
                        params.put("customerId", customerId)
                        params.put("roleId", userGroupId)
                        params.put("sourceType", "report")
                        params.put("sourceId", "sjhb")
                        // Together with the user, customer and role ids read above, these fixed
                        // values make up the permission query sent to the role endpoint.
                        params.put("code", "90017")
                        //判断登陆用户是否有修改绑定手机权限的功能
                        val urlRole = "http://app.example:8080/hdsec//singleItem/getuserrole"
                        ApiClient<BaseResult>().postWithCallback(urlRole, params, object : ApiClient.ResultCallback<BaseResult> {
                            override fun onSuccess(result: BaseResult) {
                                dismissLoading()
                                val intent2Admin = Intent(this@MeSettingActivity, BindPhoneNumActivity::class.java)
                                if (!StringUtils.isEmpty(merchantAccount)) {
                                    intent2Admin.putExtra("phone", merchantAccount)
                                }
                                startActivityForResult(intent2Admin, 5)
                            }

                            // Any error callback, a denied permission included, shows the
                            // contact-your-administrator alert and does not open the bind screen.
                            override fun onError(errorNo: String, strMsg: String) {
                                dismissLoading()
                                alert("功能权限尚未打开，请联系公司管理员。")
                            }
                        }, BaseResult::class.java)
                    }
                }
            })
        }

        // 退出登录
        findViewById<Button>(R.id.btn_logout)!!.setOnClickListener(LogoutClickListener(this));

        val llytChangeMerchant = findViewById<LinearLayout>(R.id.llyt_change_merchant)!!
        llytChangeMerchant.setOnClickListener {
            startActivity(Intent(this, MeChangeMerchantActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Because this runs in onResume, the account and the switch row are refreshed every time
        // the screen comes back to the front. Any value other than "2", a missing one included,
        // takes the profile path.
        if ("2" == LocalStorageUtils.getInstance().get("key_login_ver")) {
            merchantAccount = LocalStorageUtils.getInstance().get("key_merchant_account")

            updateChangeMerchantVisibility()
        } else {
            val llytChangeMerchant = findViewById<LinearLayout>(R.id.llyt_change_merchant)!!
            llytChangeMerchant.visibility = View.GONE

            loadProfile()
        }
    }

    private fun updateChangeMerchantVisibility() {
        showLoading()
        MerchantAccountApi.create().queryMerchantByMobile().enqueue(object : CodeCallback<MerchantResInfo>() {
            override fun onSuccess(call: Call<MerchantResInfo>, response: Response<MerchantResInfo>) {
                dismissLoading()
                response.body()?.run {
                    val llytChangeMerchant = findViewById<LinearLayout>(R.id.llyt_change_merchant)!!
                    // The switch row is shown only when more than one merchant is returned: a list
                    // of 2 shows it, while 1 or 0 hide it. A null body leaves the visibility as it
                    // was.
                    llytChangeMerchant.visibility = if (data.size > 1) View.VISIBLE else View.GONE
                }
            }

            override fun onError(errorCode: Int, msg: String) {
                dismissLoading()
                // An empty error message falls back to a "no data" toast.
                toast(if (msg.isEmpty()) "暂无数据" else msg)
            }
        })
    }

    private fun loadProfile() {
        showLoading()
        val params = AjaxParams()
        val customerId = LocalStorageUtils.getInstance().get("key_customerid")
        val userId = LocalStorageUtils.getInstance().get("key_userid")
        params.put("customerId", customerId)
        params.put("userId", userId)

        val url = "http://app.example:8080/hdsec//membership/getProfile"
        ApiClient<MyGrade>().postWithCallback(url, params, object : ApiClient.ResultCallback<MyGrade> {
            override fun onSuccess(result: MyGrade) {
                dismissLoading()
                // For logins that are not version "2", this is the only place merchantAccount gets
                // set; on error it keeps its previous value.
                merchantAccount = result.data.mobileNo
            }

            override fun onError(errorNo: String, strMsg: String) {
                // Profile errors are only logged, with no message to the user, but the loading
                // indicator is still dismissed.
                LogUtil.logError(javaClass, strMsg)
                dismissLoading()
            }
        }, MyGrade::class.java)
    }

    /**
     * Keeps the activity so that the confirm listener, which only receives this click listener,
     * can reach it.
     */
    private class LogoutClickListener(val activity: MeSettingActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val dialog = HdsecDialog(activity)
            dialog.showConfirmDialog("提示", "请确认是否退出登录？", LogoutConfirmListener(this))
        }
    }

    private class LogoutConfirmListener(private val clickListener: LogoutClickListener) : HdsecDialog.ResultListener {
        override fun onClick(isYes: Boolean) {
            if (isYes) {
                // Loading is shown here on the main thread and dismissed later by the main-thread
                // coroutine below.
                clickListener.activity.showLoading()

                GlobalScope.launch {
                    try {
                        // The logout call is blocking, so it runs inside a coroutine on the
                        // default background dispatcher; an IOException is only logged, and the
                        // local logout still goes ahead.
                        MedicalApi.create().logoutAppUser().execute()
                    } catch (e: IOException) {
                        LogUtil.logError(javaClass, e.toString())
                    }

                    // The UI steps need the main thread, so a second coroutine on Dispatchers.Main
                    // dismisses loading, finishes the home screen and redirects to login once the
                    // server call has returned or failed with an IOException.
                    GlobalScope.launch(Dispatchers.Main) {
                        clickListener.activity.dismissLoading()

                        HomeActivity.finishHome()
                        CommonUtils.redirectToLogin(clickListener.activity, 0)
                    }
                }
            }
        }
    }
}
