/*
 * Fills the profile page from two independent requests, both keyed by the merchant code stored in
 * PrefStore and by the user id. The first loads name, nickname, phone and card number, and it owns
 * the loading indicator. The second loads purchase count and average, and it fails silently. They
 * may finish in either order, because each writes only its own TextViews.
 */
package com.brivalio.hdsec.chat

import android.content.Context
import android.widget.TextView
import com.brivalio.hdsec.R
import com.brivalio.hdsec.bean.GetUserInfoParams
import com.brivalio.hdsec.bean.UserCount
import com.brivalio.hdsec.bean.UserInfo
import com.brivalio.hdsec.net.CodeCallback
import com.brivalio.hdsec.net.MerchantUserApi
import com.brivalio.hdsec.util.PrefStore
import com.brivalio.hdsec.util.ToastUtil
import com.brivalio.hdsec.view.BaseView
import retrofit2.Call
import retrofit2.Response

class ChatUserInfoView(context: Context, userId: String) : BaseView(context, R.layout.activity_chat_user_info_sub) {


    /**
     * 获取用户基本信息
     */
    init {
        // Only the user-info callbacks dismiss this indicator, on success and on error alike.
        showLoading()
        val api = MerchantUserApi.create()
        // The !! below throws if no merchant code is stored, before any request is sent.
        api.getUserInfo(
            GetUserInfoParams(
                PrefStore.getInstance().get(
                    "key_merchant_code"
                )!!, listOf(userId)
            )
        )
            .enqueue(object : CodeCallback<UserInfo>() {
                override fun onError(code: Int, msg: String) {
                    dismissLoading()
                    ToastUtil.getInstance().showToast(
                        context,
                        when (msg.isEmpty()) {
                            true -> "获取用户信息失败"
                            else -> msg
                        }
                    )
                }

                override fun onSuccess(call: Call<UserInfo>, response: Response<UserInfo>) {
                    dismissLoading()
                    val data = response.body()?.data
                    // An unsuccessful response, or one with no body data, goes to the else branch
                    // and shows the failure toast.
                    if (response.isSuccessful && data != null) {
                        findViewById<TextView>(R.id.tv_name)!!.text =
                            data.memberName
                        findViewById<TextView>(R.id.tv_nikename)!!.text =
                            data.nickName
                        findViewById<TextView>(R.id.tv_phone)!!.text =
                            data.memberPhone
                        findViewById<TextView>(R.id.tv_vip_card)!!.text =
                            data.cardNumber
                    } else {
                        ToastUtil.getInstance().showToast(context, "获取用户信息失败")
                    }
                }
            })
        //获取购买数量和客单价
        MerchantUserApi.create().getUserCount(userId, PrefStore.getInstance().get("key_merchant_code"))
            .enqueue(object : CodeCallback<UserCount>() {

                override fun onSuccess(call: Call<UserCount>, response: Response<UserCount>) {

                    val data = response.body()?.data
                    if (response.isSuccessful && data != null) {
                        findViewById<TextView>(R.id.tv_buy_num)!!.text = data.buyNum
                        // A null average is shown as 0.
                        findViewById<TextView>(R.id.tv_buy_avg)!!.text = (data.buyAvg?:0).toString()
                    }
                }

                // Errors are ignored here, so the count fields keep whatever text the layout gave
                // them.
                override fun onError(code: Int, msg: String) {
                }
            })


    }
}
