/*
 * Shows a paged list of company notices for the customer and user ids read from PrefStore, feeding
 * the list and its load state from a PagedMessageViewModel into a PlatformAdapter. onCreate must
 * build the view model before the adapter callbacks can use it, and must attach the adapter to the
 * RecyclerView before subscribeUi starts delivering pages. The adapter reports back through four
 * lambdas. The first gives an emptiness flag that toggles the empty-state views, and the second
 * retries loading. The third, on an item click, marks the notice read on the server and locally,
 * then opens its detail page in MainActivity. The fourth deletes an item and removes it only after
 * the server reports success.
 */
package com.brivalio.hdsec.messageCenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.brivalio.hdsec.MainActivity
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.bean.BaseResult
import com.brivalio.hdsec.bean.GetMessageListParams
import com.brivalio.hdsec.bean.MessageCenterPlatformSetAsReadParam
import com.brivalio.hdsec.messageCenter.adapter.PlatformAdapter
import com.brivalio.hdsec.messageCenter.paging.PagedMessageViewModel
import com.brivalio.hdsec.net.MessageCenterApi
import com.brivalio.hdsec.net.NetworkState
import com.brivalio.hdsec.net.StatusCallback
import com.brivalio.hdsec.util.PrefStore
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageCenterPlatformActivity : BaseActivity() {

    /**
     * Assigned in onCreate, so subscribeUi and every adapter callback depend on onCreate having
     * run first; an earlier read throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: PagedMessageViewModel
    lateinit var adapter: PlatformAdapter

    /**
     * Ties both LiveData streams to this activity's lifecycle: load-state changes go to
     * setNetworkState, and each new paged list goes to submitList.
     */
    private fun subscribeUi() {
        // The onChanged() method fires when the observed data changes and the activity is
        // in the foreground.
        viewModel.pageNetworkState.observe(this, Observer { state ->
            adapter.setNetworkState(state)
        })
        viewModel.livePagedListBuilder.observe(this, Observer { list ->
            adapter.submitList(list)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center_platform)

        setTitleText("公司通知")

        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarColor(android.R.color.white)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()

        // The same two PrefStore keys are read again later for mark-as-read, delete and the detail
        // URL, so all requests use whatever values are stored at that moment.
        val customerId = PrefStore.getInstance().get("key_customerid")
        val userId =     PrefStore.getInstance().get("key_userid")
        val params = GetMessageListParams(customerId,userId)
        viewModel = PagedMessageViewModel(params)

        // The empty-state image and text appear only when the adapter reports no items and the
        // current load state equals success, so an empty list during loading or after an error
        // keeps the RecyclerView shown. The RecyclerView is hidden with INVISIBLE rather than
        // GONE, so it keeps its layout space.
        adapter = PlatformAdapter({ isEmpty ->
            if (isEmpty && viewModel.pageNetworkState.value == NetworkState.successState()){
                findViewById<ImageView>(R.id.iv_data_is_empty)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_data_is_empty)!!.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv)!!.visibility = View.INVISIBLE

            }else {
                findViewById<ImageView>(R.id.iv_data_is_empty)!!.visibility = View.GONE
                findViewById<TextView>(R.id.tv_data_is_empty)!!.visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv)!!.visibility = View.VISIBLE

            }


        },{                      viewModel.retry()
        },{                      // 查看公司通知详情的地址：
            val api = MessageCenterApi.createDefault()
            val customerIdForRead = PrefStore.getInstance().get("key_customerid")
            // Here it is the clicked adapter position, and items[it]!! throws if that slot is
            // null.
            val msgId = adapter.items[it]!!.id
            // The read request does not wait for a result: SetAsReadCallback ignores both
            // outcomes, and updateHasRead marks the row "1" immediately.
            api.setAsRead(MessageCenterPlatformSetAsReadParam(customerIdForRead,msgId,PrefStore.getInstance().get("key_userid")))
                .enqueue(SetAsReadCallback())
            adapter.updateHasRead(it,"1")

            val intent = Intent(this, MainActivity::class.java)
            val url = "http://notice.example:8080/app/messageNotice/showDetailMessage?messageId=%s&customerId=%s&userId=%s"
            // The three %s slots are filled in order with the message id, customer id and user id.
            val msgUrl = String.format(url,adapter.items[it]!!.id, PrefStore.getInstance().get("key_customerid"),PrefStore.getInstance().get("key_userid"))

            // MainActivity receives the detail URL, flags that show the action bar and suppress
            // the dialog, and the detail page title.
            intent.putExtra("url", msgUrl)
            intent.putExtra("showActionbar",true)
            intent.putExtra("showDialog",false)
            intent.putExtra("title","消息详情")
            startActivity(intent)}, {

            // The loading indicator is dismissed on both success and error. The row is removed
            // only on success, so a failed delete leaves the list as it was.
            showLoading()
            val api = MessageCenterApi.createDefault()
            val msgId = adapter.items[it]!!.id
            api.deleteMessages(msgId,PrefStore.getInstance().get("key_userid")).enqueue(object : StatusCallback<BaseResult>() {
                override fun onSuccess(call: Call<BaseResult>, response: Response<BaseResult>) {
                    dismissLoading()
                    adapter.removeItem(it)
                }

                override fun onError(code: Int, msg: String) {
                    dismissLoading()
                }

            })
        })

        findViewById<RecyclerView>(R.id.rv)!!.adapter = adapter

        subscribeUi()
    }

    /**
     * Callback for the mark-as-read call in which both responses and failures are dropped.
     */
    class SetAsReadCallback: Callback<BaseResult>{
        override fun onFailure(call: Call<BaseResult>, t: Throwable) {

        }

        override fun onResponse(call: Call<BaseResult>, response: Response<BaseResult>) {

        }

    }
}
