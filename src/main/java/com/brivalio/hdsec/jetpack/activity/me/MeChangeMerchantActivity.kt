/*
 * Lets the user pick which merchant to enter from a server-supplied list and switches the session
 * to it. onCreate binds the adapter to the shared `data` list. loadMerchants then fills that list
 * and records in `selectedIndex` the entry whose merCode matches the stored merchant code. Tapping
 * a different row opens a confirmation dialog: confirming calls switchMerchant, which on success
 * copies account, user id, password and token into App and logs in again, while cancelling or a
 * failed switch puts the adapter's highlight back on `selectedIndex`.
 */
package com.brivalio.hdsec.jetpack.activity.me

import android.os.Bundle
import android.widget.ListView
import com.brivalio.hdsec.App
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.bean.MerchantInfo
import com.brivalio.hdsec.bean.MerchantResInfo
import com.brivalio.hdsec.jetpack.activity.login.MedicalLoginHelper
import com.brivalio.hdsec.jetpack.adapters.me.MeChangeMerchantAdapter
import com.brivalio.hdsec.net.CodeCallback
import com.brivalio.hdsec.net.MerchantAccountApi
import com.brivalio.hdsec.util.HdsecDialog
import com.brivalio.hdsec.util.PrefStore as LocalStorageUtils
import retrofit2.Call
import retrofit2.Response

class MeChangeMerchantActivity : BaseActivity() {
    lateinit var adapter: MeChangeMerchantAdapter

    /**
     * Index into `data` of the merchant currently in use; -1 until a loaded entry matches the
     * stored merchant code.
     */
    var selectedIndex = -1

    /**
     * The adapter is built over this same list instance, so loads refresh it by clearing and
     * refilling it in place rather than assigning a new list.
     */
    val data = ArrayList<MerchantResInfo.Data>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_change_merchant)
        setTitleText("我的企业")

        adapter = MeChangeMerchantAdapter(data)

        val lv: ListView = findViewById<ListView>(R.id.lv)!!
        lv.adapter = adapter

        adapter.setOnMerchantSelectListener(object : MeChangeMerchantAdapter.OnMerchantSelectListener {
            override fun onMerchantSelected(index: Int) {
                // Tapping the merchant already in use opens no dialog.
                if (index == selectedIndex) {
                    return
                }

                val dialog = HdsecDialog(this@MeChangeMerchantActivity)
                dialog.showDialogWithButtons("进入企业", data[index].merName, "进入", "取消",
                        object : HdsecDialog.ResultListener {
                            override fun onClick(isYes: Boolean) {
                                if (isYes) {
                                    switchMerchant(index)
                                } else {
                                    // On cancel the adapter is told to mark `selectedIndex` again,
                                    // so the current merchant stays highlighted instead of the
                                    // tapped row.
                                    adapter.updateSelection(selectedIndex)
                                }
                            }
                        })
            }
        })

        loadMerchants()
    }

    fun loadMerchants() {
        val merCode = LocalStorageUtils.getInstance().get("key_merchant_code")

        MerchantAccountApi.create().queryMerchantByMobile().enqueue(object : CodeCallback<MerchantResInfo>() {
            override fun onError(errorCode: Int, msg: String) {
                toast(if (msg.isEmpty()) "暂无数据" else msg)
            }

            override fun onSuccess(call: Call<MerchantResInfo>, response: Response<MerchantResInfo>) {
                // The list is cleared before the body is checked, so a null body leaves it empty
                // and skips updateSelection.
                data.clear()
                response.body()?.let {
                    data.addAll(it.data)

                    // The first matching merCode wins because of the break: with the stored code
                    // at indexes 2 and 4, selectedIndex becomes 2. If nothing matches,
                    // selectedIndex keeps whatever value it already had, initially -1.
                    for (i in data.indices) {
                        if (data[i].merCode.equals(merCode)) {
                            selectedIndex = i
                            break
                        }
                    }

                    adapter.updateSelection(selectedIndex)
                }
            }
        })
    }

    fun switchMerchant(index: Int) {
        val merCode = data[index].merCode

        MerchantAccountApi.create().changeMerchant(merCode)
                .enqueue(object : CodeCallback<MerchantInfo>() {
                    override fun onError(errorCode: Int, msg: String) {
                        // A failed switch restores the highlight to the previous merchant before
                        // showing the server message, or the fallback text when that message is
                        // empty.
                        adapter.updateSelection(selectedIndex)
                        toast(if (msg.isEmpty()) "切换失败" else msg)
                    }

                    override fun onSuccess(call: Call<MerchantInfo>, response: Response<MerchantInfo>) {
                        // Account and password are read from local storage, while the user id and
                        // token come from the response. With a null body the token assignment is
                        // skipped and merchantUserId is set to null.
                        App.getInstance().merchantAccount = LocalStorageUtils.getInstance().get("key_merchant_account")
                        App.getInstance().merchantUserId = response.body()?.data?.userId
                        App.getInstance().merchantPwd = LocalStorageUtils.getInstance().get("key_merchant_pwd")
                        response.body()?.run { App.getInstance().authToken = data.token }

                        val account = App.getInstance().merchantAccount
                        // Login is repeated with the stored merchant account so the session picks
                        // up the newly selected merchant.
                        MedicalLoginHelper(this@MeChangeMerchantActivity).loginWithMobile(account)
                    }
                })
    }
}
