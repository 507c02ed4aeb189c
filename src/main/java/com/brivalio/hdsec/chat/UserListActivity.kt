/*
 * Shows a paged list of users in the same way as the product screen. UserListViewModel supplies
 * the pages and network state, and subscribeUi forwards both to UserListAdapter. The adapter's
 * empty-state callback toggles the placeholder views, and its retry callback calls
 * viewModel.retry(). Its item-click lambda has an empty body, so tapping a user does nothing here.
 */
package com.brivalio.hdsec.chat

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.bean.UserList
import com.brivalio.hdsec.chat.adapters.UserListAdapter
import com.brivalio.hdsec.chat.viewModels.UserListViewModel
import com.brivalio.hdsec.net.NetworkState
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class UserListActivity : BaseActivity() {
    val viewModel = UserListViewModel()
    /**
     * Assigned in onCreate before subscribeUi, because the observers dereference it.
     */
    lateinit var adapter: UserListAdapter

    private fun subscribeUi() {
        viewModel.pageNetworkState.observe(this, Observer {
            adapter.setNetworkState(it)
        })

        viewModel.livePagedListBuilder.observe(this, Observer { adapter.submitList(it)})
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_list)

        //设置沉浸式
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true)
                .init()

        setTitleText("用户列表")

        val iv_data_is_empty = findViewById<ImageView>(R.id.iv_data_is_empty)!!
        val tv_data_is_empty = findViewById<TextView>(R.id.tv_data_is_empty)!!
        val rv = findViewById<RecyclerView>(R.id.rv)!!
        // Callback order is empty-state, retry, then item click, each receiving the item as
        // UserList.Data.
        adapter = UserListAdapter({hasListData->
            if(hasListData&&viewModel.pageNetworkState.value==NetworkState.successState()){
                iv_data_is_empty.visibility = View.VISIBLE
                tv_data_is_empty.visibility = View.VISIBLE
                // INVISIBLE keeps the RecyclerView's layout space, while GONE on the placeholders
                // removes theirs.
                rv.visibility = View.INVISIBLE
            } else{
                iv_data_is_empty.visibility = View.GONE
                tv_data_is_empty.visibility = View.GONE
                rv.visibility = View.VISIBLE
            }
        },{
            viewModel.retry()
        },{item:UserList.Data->
        })
        rv.adapter = adapter

        // Observers are registered last, once the adapter and views are ready.
        subscribeUi()
    }
}
