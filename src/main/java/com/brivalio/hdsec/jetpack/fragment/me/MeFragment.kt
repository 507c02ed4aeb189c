/*
 * Builds the "me" screen: it inflates the layout through data binding, sizes the header from the
 * system status bar height and wires each row to an activity, or to MainActivity with url and
 * title extras. A fragment-scoped HomeViewModel feeds the avatar url, which is loaded with Glide,
 * and its config is reloaded on every onResume. Three features are gated by permission checks.
 * Contacts and the company QR-code row use CommonUtils.checkAdminStatus, with a role request as
 * fallback. The prescription row runs a coroutine whose job is kept in signatureJob so that
 * onDestroyView can cancel it.
 */
package com.brivalio.hdsec.jetpack.fragment.me

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivalio.hdsec.MainActivity
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseFragment
import com.brivalio.hdsec.bean.BaseResult
import com.brivalio.hdsec.bean.PrescriptionMenuAuthBean
import com.brivalio.hdsec.binding.OrderDetailBinding
import com.brivalio.hdsec.contacts.ContactActivity
import com.brivalio.hdsec.jetpack.activity.me.MeSettingActivity
import com.brivalio.hdsec.jetpack.viewmodel.home.HomeViewModel
import com.brivalio.hdsec.me.ChangeCompanyActivity
import com.brivalio.hdsec.me.CollectActivity
import com.brivalio.hdsec.me.CompanyQRCodeActivity
import com.brivalio.hdsec.me.MyDataActivity
import com.brivalio.hdsec.me.RoleSettingActivity
import com.brivalio.hdsec.me.UserUnbindActivity
import com.brivalio.hdsec.prescription.PrescriptionSignatureActivity
import com.brivalio.hdsec.util.ApiClient
import com.brivalio.hdsec.util.CommonUtils
import com.brivalio.hdsec.util.DisplayUtil
import com.brivalio.hdsec.util.HdsecDialog
import com.brivalio.hdsec.util.PrefStore
import com.brivalio.hdsec.wallet.WalletActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.tsz.afinal.http.AjaxParams

class MeFragment : BaseFragment() {

    /**
     * Set by toSignature on each tap and cancelled in onDestroyView; a second tap overwrites it,
     * so only the latest job is cancelled.
     */
    private var signatureJob: Job? = null

    /**
     * Created on first access during onCreateView and scoped to this fragment through
     * ViewModelProvider(this).
     */
    private val viewModel : HomeViewModel by lazy {
        ViewModelProvider(this,ViewModelFactory())[HomeViewModel::class.java]
    }

    /**
     * Ignores modelClass and always builds HomeViewModel; the unchecked cast matches because this
     * fragment requests HomeViewModel::class.java.
     */
    class ViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return HomeViewModel() as T
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        val binding: OrderDetailBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_me3, container, false)

        val tvVerCode = binding.tvSubtitle
        tvVerCode.setVisibility(View.GONE)
        // Finds the platform status bar height by resource name. The banner gets that height plus
        // 250dp, so with a 72px bar and dp2px(250f) returning 750, the banner is 822px tall. The
        // divider gets exactly the bar height.
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusHeight: Int = resources.getDimensionPixelSize(resourceId)
        val banner = binding.layoutBanner
        banner.layoutParams.height = statusHeight+DisplayUtil.dp2px(250f)
        val divider = binding.viewDivider
        divider.layoutParams.height = statusHeight

        // The lifecycle owner is the view's, so LiveData bindings in the layout update only while
        // this view exists.
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = viewLifecycleOwner

        binding.layoutItemTen.setOnClickListener{
            startActivity(Intent(requireContext(), WalletActivity::class.java))
        }

        binding.layoutContent.setOnClickListener {
            startActivity(Intent(requireContext(), CollectActivity::class.java))
        }

        binding.layoutItemOne.setOnClickListener{
            openContacts()
        }

        binding.layoutItemFive.setOnClickListener{
            toSignature()
        }

        // Web pages are opened by appending a page path to the url_company_info string. Only the
        // feedback page asks for an action bar, and the about and share rows pass no title.
        binding.layoutItemTwo.setOnClickListener {
            val intent = Intent(requireContext(), MainActivity::class.java)
            intent.putExtra("url", getString(R.string.url_company_info) + "myHdsec/feedback.html")
            intent.putExtra("title", "意见反馈")
            intent.putExtra("showActionbar", true)
            startActivity(intent)
        }

        binding.layoutItemThree.setOnClickListener {
            val intent = Intent(requireContext(), MainActivity::class.java)
            intent.putExtra("url", getString(R.string.url_company_info) + "myHdsec/helpFaq.html?isHelper")
            intent.putExtra("title", "帮助中心")
            startActivity(intent)
        }

        binding.layoutItemNine.setOnClickListener{
            startActivity(Intent(requireContext(), UserUnbindActivity::class.java))
        }

        binding.layoutItemSix.setOnClickListener{
            startActivity(Intent(requireContext(), RoleSettingActivity::class.java))
        }

        binding.layoutTop.setOnClickListener {
            val intent = Intent(requireContext(), MainActivity::class.java)
            intent.putExtra("url", getString(R.string.url_company_info) + "myHdsec/aboutHdsec.html")
            startActivity(intent)
        }


        // The visibility of tv_change_company acts as the flag for whether company switching is
        // offered; while the text is hidden the tap does nothing.
        binding.layoutHeader.setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_change_company)!!.apply {
                if (visibility == View.VISIBLE) {
                    startActivity(Intent(requireContext(), ChangeCompanyActivity::class.java))
                }
            }
        }

        //设置
        binding.ivShare.setOnClickListener {
            startActivity(Intent(requireContext(), MeSettingActivity::class.java))
        }

        //直接使用存储的登录版本
        val loginVer = PrefStore.getInstance().get("key_login_ver")
        // A stored login version of "2" hides the QR-code row. Any other value, including a
        // missing one, leaves the row as laid out until the admin check callback sets its
        // visibility.
        if ("2" == loginVer) {
            binding.layoutItemFour.visibility = View.GONE
        } else {
            CommonUtils.checkAdminStatus(HelpLoginVisibilityListener(binding))
        }

        binding.layoutItemFour.setOnClickListener {
            startActivity(Intent(requireContext(), CompanyQRCodeActivity::class.java))
        }

        binding.layoutItemEight.setOnClickListener {
            //分享
            val intent = Intent(requireContext(), MainActivity::class.java)
            intent.putExtra("url",getString(R.string.url_company_info)+"myHdsec/share.html")
            startActivity(intent)

        }

        // Each new url from the view model is loaded into iv_avatar with a centre crop; a failed
        // load shows default_head_icon instead.
        viewModel.baseUrl.observe(viewLifecycleOwner) {  url ->
            requireContext().let { context ->
                Glide.with(context).load(url)
                    .apply(
                        RequestOptions.centerCropTransform()
                            .error(R.drawable.default_head_icon)
                    )
                    .into(requireView().findViewById<ImageView>(R.id.iv_avatar)!!)
            }
        }

        //查看我的资料
        binding.ivBack.setOnClickListener {
            val intent = Intent(activity, MyDataActivity::class.java)
            startActivity(intent)
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the values the screen observes are refreshed
        // after coming back from the settings or profile screens.
        viewModel.loadConfig()
    }

    override fun onDestroyView() {
        // Cancelling before the view is torn down stops the pending permission check from reaching
        // its main-thread step, where it would start an activity or show a dialog.
        signatureJob?.cancel()
        super.onDestroyView()
    }

    /**
     * 打开通讯录
     */
    fun openContacts() {
        // Admins open contacts at once. Other users are checked with a role request built from the
        // stored user, customer and role ids, with source id "txl" and code "90012".
        CommonUtils.checkAdminStatus(object : CommonUtils.AdminCheckCallback {
            override fun onResult(isAdmin: Boolean) {

                if (isAdmin) {
                    startActivity(Intent(activity, ContactActivity::class.java))
                    return
                }
                val params = AjaxParams()
                val userId = PrefStore.getInstance().get("key_userid")
                val customerId = PrefStore.getInstance().get("key_customerid")
                val roleId = PrefStore.getInstance().get("key_usergroupid")
                params.put("userId", userId)
                params.put("customerId", customerId)
                params.put("roleId", roleId)
                params.put("sourceType", "report")
                params.put("sourceId", "txl")
                params.put("code", "90012")

                val requestUrl = "http://server.example:8080/hdsec//singleItem/getuserrole"

                // The BaseResult is not inspected, so access depends only on which callback the
                // client fires: success opens contacts, and an error shows a no-permission dialog.
                ApiClient<BaseResult>().postWithCallback(requestUrl, params, object : ApiClient.ResultCallback<BaseResult> {
                    override fun onSuccess(baseResult: BaseResult) {
                        startActivity(Intent(activity, ContactActivity::class.java))
                    }

                    override fun onError(errorNo: String, strMsg: String) {
                        HdsecDialog(requireContext()).showConfirmDialog(
                            "温馨提示",
                            "抱歉，您的账号没有开通此功能的权限，请联系企业管理员",
                            NoOpDialogCallback
                        )
                    }
                }, BaseResult::class.java)
            }
        })

    }


    /**
     * 处方审核管理按钮
     */
    private fun toSignature() {

        // The loading indicator is shown before the launch, and every branch below dismisses it on
        // the main thread, the exception path included.
        showLoading()

        signatureJob = GlobalScope.launch(context = Dispatchers.IO) {
            try {

                // Asks the server about the two menu codes "cfpz" and "cfsh", but only the cfsh
                // flag in the reply decides access here.
                val paramMenuList: MutableList<String> = mutableListOf("cfpz", "cfsh")
                val valueMap: MutableMap<String, Any> = hashMapOf()
                valueMap.put("menuList", paramMenuList)
                val result = ApiClient<PrescriptionMenuAuthBean>().getMapObject(
                    "v1/appAuth/checkMenuAuth",
                    valueMap,
                    PrescriptionMenuAuthBean::class.java
                )


                // There are three outcomes. If result is true and cfsh is set,
                // PrescriptionSignatureActivity opens with fromAuditing false and type 1. If cfsh
                // is not set, a no-permission message appears. If result is false, the status code
                // decides which message to show.
                if (result.result) {
                    if (result.data.cfsh) {
                        withContext(Dispatchers.Main) {
                            dismissLoading()
                            val intent = Intent(
                                requireContext(),
                                PrescriptionSignatureActivity::class.java
                            )
                            intent.putExtra("fromAuditing", false)
                            intent.putExtra("type", 1)
                            startActivity(intent)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            dismissLoading()
                            HdsecDialog(context).showMessageDialog(
                                "温馨提示",
                                "抱歉，您的账号没有开通此功能的权限，请联系企业管理员！", null
                            )
                        }
                    }
                } else {

                    // 状态码不小于 1000 时显示服务端返回的错误信息
                    val parseIntSafe = CommonUtils.parseIntSafe(result.status)
                    // For example, a status of "1003" parses to 1003, so the server's errors text
                    // is shown, while "500" gets the generic no-permission message.
                    if (parseIntSafe >= 1000) {
                        withContext(Dispatchers.Main) {
                            dismissLoading()
                            HdsecDialog(context).showMessageDialog("温馨提示", result.errors, null)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            dismissLoading()
                            HdsecDialog(context).showMessageDialog(
                                "温馨提示",
                                "抱歉，您的账号没有开通此功能的权限，请联系企业管理员！",
                                null
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from the request or its parsing is reported in a dialog with its
                // message, after the loading indicator is dismissed.
                withContext(Dispatchers.Main) {
                    dismissLoading()
                    HdsecDialog(context).showMessageDialog("温馨提示", e.message, null)
                }
            }
        }

    }

    /**
     * Sets the visibility of the QR-code row. The row is visible for admins; for other users it is
     * shown when the role request with source id "bztsdl" and code "90005" succeeds, and hidden
     * when it fails. It holds the binding, so the callback writes straight to the view it was
     * created with.
     */
    private class HelpLoginVisibilityListener(private val binding: OrderDetailBinding) : CommonUtils.AdminCheckCallback {
        override fun onResult(isAdmin: Boolean) {
            if (isAdmin) {
                binding.layoutItemFour.visibility = View.VISIBLE
                return
            }
            val params = AjaxParams()
            val userId = PrefStore.getInstance().get("key_userid")
            val customerId = PrefStore.getInstance().get("key_customerid")
            val roleId = PrefStore.getInstance().get("key_usergroupid")
            params.put("userId", userId)
            params.put("customerId", customerId)
            params.put("roleId", roleId)
            params.put("sourceType", "report")
            params.put("sourceId", "bztsdl")
            params.put("code", "90005")

            val requestUrl =
                "http://server.example:8080/hdsec//singleItem/getuserrole"

            ApiClient<BaseResult?>().postWithCallback(
                requestUrl,
                params,
                object : ApiClient.ResultCallback<BaseResult?> {
                    override fun onSuccess(baseResult: BaseResult?) {
                        binding.layoutItemFour.visibility = View.VISIBLE
                    }

                    override fun onError(errorNo: String, strMsg: String) {
                        binding.layoutItemFour.visibility = View.GONE
                    }
                },
                BaseResult::class.java
            )

        }
    }

    /**
     * A listener that ignores the user's choice, for confirm dialogs that need a listener but take
     * no further action.
     */
    private object NoOpDialogCallback : HdsecDialog.ResultListener {
        override fun onClick(open: Boolean) {}
    }

}
