/*
 * Shows a paged list of messages of one type. The intent's msgCode and toUserId build the view
 * model, and msgTypeName sets the title and picks where a tapped item leads. The adapter receives
 * four callbacks: toggle the empty placeholder, retry, open an item, and delete an item. Opening
 * an item marks it read on the server and in the adapter, then navigates by type. Deleting calls
 * the server and removes the row only after success. subscribeUi runs last because its observers
 * write into the adapter, which must exist by then.
 */
package com.brivalio.hdsec.messageCenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.bean.BaseResult
import com.brivalio.hdsec.bean.MessageCenterList
import com.brivalio.hdsec.jetpack.fragment.menuauth.PermissionNavigator
import com.brivalio.hdsec.messageCenter.adapter.RecordAdapter
import com.brivalio.hdsec.messageCenter.paging.MessageListViewModel
import com.brivalio.hdsec.net.MedicalApi
import com.brivalio.hdsec.net.NetworkState
import com.brivalio.hdsec.net.StatusCallback
import com.brivalio.hdsec.train.TrainYSMianActivity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageCenterListActivity : BaseActivity() {

    /**
     * These three lateinit fields are assigned in onCreate before subscribeUi or any adapter
     * callback reads them.
     */
    lateinit var viewModel:MessageListViewModel
    lateinit var adapter: RecordAdapter
    lateinit var mHelper: PermissionNavigator


    private fun subscribeUi(){
        // The adapter receives each paging load state, including failures that the retry callback
        // answers.
        viewModel.pageNetworkState.observe(this, Observer {
            adapter.setNetworkState(it)
        })

        // Each new paged list replaces the adapter's contents through submitList.
        viewModel.livePagedListBuilder.observe(this, Observer {
            adapter.submitList(it)
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_center_list_activity)
        setTitleText(intent.getStringExtra("msgTypeName"))

        mHelper = PermissionNavigator(this)
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true)
                .init()

        //初始化ViewModel
        val msgCode = intent.getIntExtra("msgCode",0)
        // A missing extra yields 0 for both ids.
        val toUserId = intent.getIntExtra("toUserId",0)
        viewModel=MessageListViewModel(msgCode, toUserId)

        val moduleName = intent.getStringExtra("msgTypeName")!!

        //初始化适配器
        adapter = RecordAdapter(moduleName, {
            // The empty placeholder appears only when the adapter reports no data and the latest
            // page load succeeded. An empty list while loading or after a failure keeps the
            // RecyclerView visible.
            if (it && viewModel!!.pageNetworkState.value == NetworkState.successState()){
                findViewById<ImageView>(R.id.iv_data_is_empty)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_data_is_empty)!!.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv)!!.visibility = View.INVISIBLE
            }else{
                findViewById<ImageView>(R.id.iv_data_is_empty)!!.visibility = View.GONE
                findViewById<TextView>(R.id.tv_data_is_empty)!!.visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv)!!.visibility = View.VISIBLE
            }
        }, {
            viewModel.retry()
        }, { position, jsonObject ->
            val record= adapter.records[position]!!
            val fid = record.fid
            // The read-status call's outcome is ignored; the row is marked read locally right
            // after enqueueing, without waiting for a reply.
            MedicalApi.create().updateReadStatus(fid).enqueue(object : Callback<BaseResult> {
                override fun onFailure(call: Call<BaseResult>, t: Throwable) {

                }

                override fun onResponse(call: Call<BaseResult>, response: Response<BaseResult>) {

                }
            })
            adapter.updateHasRead(position, 1)

            // Only these four type names trigger navigation. Any other type is just marked read.
            when(intent.getStringExtra("msgTypeName")){
                //跳转至培训 tab考试
                "考试"->{
                    insertLog("员工培训","企业内训")
                    // Opens the training screen with index 1 and type 1 after logging the visit.
                    startActivity(Intent(this,TrainYSMianActivity::class.java).putExtra("index",1).putExtra("type",1))
                }
                "审方提醒"->{
                    // Navigation for these three reminder types goes through PermissionNavigator's
                    // role checks.
                    mHelper.checkCfshRole()
                }
                "审单提醒"->{
                    mHelper.checkYdsdRole()
                }
                //跳转至处方申请
                "处方申请"->{
                    mHelper.checkCfpzRole()
                }
            }

        },{position, jsonObject->
            showLoading()
            val record= adapter.records[position]!!
            val fid = record.fid

            // The row is removed only on success. On error the loading indicator is dismissed and
            // the row stays.
            MedicalApi.create().updateDeleteStatus(fid).enqueue(object : StatusCallback<BaseResult>(){
                override fun onSuccess(call: Call<BaseResult>, response: Response<BaseResult>) {
                    dismissLoading()
                    adapter.removeItem(position)
                }

                override fun onError(code: Int, msg: String) {
                    dismissLoading()
                }
            })
        })

        // The adapter is attached before subscribeUi so the first paged list has a view to render
        // into.
        findViewById<RecyclerView>(R.id.rv)!!.adapter = adapter

        subscribeUi()
    }
}
