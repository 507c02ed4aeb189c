/*
 * Shows one company notice whose id comes from the launching intent. onCreate sets up the status
 * bar and layout, attaches observers to the view model and only then asks it to load that id. The
 * view model's network state drives the loading indicator and the failure toast. The detail data
 * fills the sender, time, receiver, title and content views.
 */
package com.brivalio.hdsec.messageCenter

import android.os.Bundle
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.bean.MessageCenterPlatformDetail
import com.brivalio.hdsec.contacts.ContactDataManager
import com.brivalio.hdsec.messageCenter.paging.PlatformDetailViewModel
import com.brivalio.hdsec.net.NetworkStatus
import com.brivalio.hdsec.util.CommonUtils
import com.brivalio.hdsec.util.PrefStore
import android.widget.TextView
import java.util.Calendar

class MessageCenterDetailActivity : BaseActivity() {

    private val viewModel = PlatformDetailViewModel()

    /**
     * Two observers are tied to this activity's lifecycle: network status controls loading
     * feedback, and each delivered detail record overwrites every text field.
     */
    private fun subscribeUi(){
        viewModel.networkState.observe(this, Observer {
            when (it.status){
                NetworkStatus.RUNNING-> showLoading()
                NetworkStatus.SUCCESS-> dismissLoading()
                NetworkStatus.FAILED-> {
                    dismissLoading()
                    toast(it.msg)
                }
            }

        })

        viewModel.pageDetail.observe(this, Observer<MessageCenterPlatformDetail.Data> {
            val tv_sender = findViewById<TextView>(R.id.tv_sender)!!
            val tv_time = findViewById<TextView>(R.id.tv_time)!!
            val tv_receiver = findViewById<TextView>(R.id.tv_receiver)!!
            val tv_title = findViewById<TextView>(R.id.tv_title)!!
            val tv_content = findViewById<TextView>(R.id.tv_content)!!
            // If the contact list has no user for createrId, the raw id is shown as the sender
            // instead of a name.
            var user = ContactDataManager.getInstance().getUserById(it.createrId)
            if (user == null){
                tv_sender.text = "发送人：" + it.createrId
            }else{
                tv_sender.text = "发送人：" + user.userName
            }

            var currentCal = Calendar.getInstance()
            var createCal = Calendar.getInstance()
            // createTime must match this millisecond pattern for the same-day comparison below to
            // work.
            var createTime= CommonUtils.parseDate(it.createTime, "yyyy-MM-dd HH:mm:ss.SSS")
            createCal.time=createTime
            // Year, month and day must all match, because day-of-month alone also matches the same
            // day in other months. A notice from 09:05 today shows "09:05", and one from any
            // earlier day shows the date plus "09:05".
            if (currentCal[Calendar.YEAR] == createCal[Calendar.YEAR] && currentCal[Calendar.MONTH] == createCal[Calendar.MONTH] && currentCal[Calendar.DAY_OF_MONTH] == createCal[Calendar.DAY_OF_MONTH]) {
                tv_time.text = CommonUtils.reformatDateTime(it.createTime, "HH:mm")
            } else {
                tv_time.text = CommonUtils.reformatDateTime(it.createTime, "yyyy-MM-dd HH:mm")
            }

            // The receiver comes from PrefStore under "key_username", not from the detail record.
            tv_receiver.text = "接收人：" + PrefStore.getInstance().get("key_username")
            tv_title.text = it.headLine
            tv_content.text = it.content
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true)
                .init()
        setContentView(R.layout.message_center_platform_detail_activity)
        setTitleText("公司通知")
        //加载状态
        subscribeUi()
        val id= intent.getStringExtra("id")
        viewModel.loadDetail(id)
    }
}
