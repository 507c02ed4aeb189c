/*
 * Shows a user's orders as a paged list: a view model built from the user id supplies the pages
 * and a page network state, and subscribeUi forwards both to the adapter. The adapter calls back
 * either to switch between the empty-data image and text and the list, or to make the view model
 * retry.
 */
package com.brivalio.hdsec.chat

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.chat.adapters.OrderListAdapter
import com.brivalio.hdsec.chat.viewModels.ChatOrderInfoViewModel
import com.brivalio.hdsec.net.NetworkState
import com.brivalio.hdsec.view.BaseView

class ChatOrderInfoView(context: Context, userId:String) : BaseView(context,R.layout.layout_chat_order_info)
{

    private val viewModel:ChatOrderInfoViewModel = ChatOrderInfoViewModel(userId)
    /**
     * Empty views appear only when the callback passes true while the page state equals
     * successState; in every other case the list shows.
     */
    val adapter = OrderListAdapter({state->

        if (state&&viewModel.pageNetworkState.value==NetworkState.successState()) {
            findViewById<ImageView>(R.id.iv_data_is_empty)!!.visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_data_is_empty)!!.visibility=View.VISIBLE
            findViewById<RecyclerView>(R.id.rv)!!.visibility=View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_data_is_empty)!!.visibility=View.GONE
            findViewById<TextView>(R.id.tv_data_is_empty)!!.visibility=View.GONE
            findViewById<RecyclerView>(R.id.rv)!!.visibility=View.VISIBLE
        }}, {

        viewModel.retry()
    }){

    }

    init {
        findViewById<RecyclerView>(R.id.rv)!!.adapter=adapter
        subscribeUi()
    }

    private fun subscribeUi(){
        // Both observers need the view to be built with a BaseActivity context, because any other
        // context fails this cast.
        viewModel.pageNetworkState.observe(this.context as BaseActivity, Observer { adapter.setNetworkState(it) })

        viewModel.livePagedListBuilder.observe(this.context as BaseActivity, Observer {
        adapter.submitList(it)
        })

    }

}
