/*
 * Lets the user search a paged product list and pick one product. RecommendCommodityViewModel
 * supplies the pages and their network state, which subscribeUi forwards to CommodityListAdapter.
 * The search button writes the trimmed query into viewModel.params["name"] and calls refresh.
 * Confirming the dialog on an item returns result code 1001 with the item's details and closes the
 * activity. onCreate must assign adapter before subscribeUi runs, because the observers call it.
 */
package com.brivalio.hdsec.chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.chat.adapters.CommodityListAdapter
import com.brivalio.hdsec.chat.viewModels.RecommendCommodityViewModel
import com.brivalio.hdsec.net.NetworkState
import com.brivalio.hdsec.util.HdsecDialog
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class RecommendCommodityActivity : BaseActivity() {
    val viewModel = RecommendCommodityViewModel()
    /**
     * Assigned in onCreate. Reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: CommodityListAdapter

    private fun subscribeUi() {
        viewModel.pageNetworkState.observe(this, Observer {
            adapter.setNetworkState(it)
        })

        // Each new paged list replaces the adapter's current one through submitList.
        viewModel.livePagedListBuilder.observe(this, Observer { adapter.submitList(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_commodity)

        //设置沉浸式
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true)
                .init()

        setTitleText("推荐商品")
        val iv_data_is_empty = findViewById<ImageView>(R.id.iv_data_is_empty)!!
        val tv_data_is_empty = findViewById<TextView>(R.id.tv_data_is_empty)!!
        val rv = findViewById<RecyclerView>(R.id.rv)!!

        // The three lambdas are the empty-state callback, the retry action and the item-click
        // action. When the flag is true and the current state equals successState(), the empty
        // image and text show and the list becomes INVISIBLE, keeping its layout space. Otherwise
        // the empty views are GONE.
        adapter = CommodityListAdapter({hasListData->
            if(hasListData&&viewModel.pageNetworkState.value==NetworkState.successState()){
                iv_data_is_empty.visibility = View.VISIBLE
                tv_data_is_empty.visibility = View.VISIBLE
                rv.visibility = View.INVISIBLE
            } else{
                iv_data_is_empty.visibility = View.GONE
                tv_data_is_empty.visibility = View.GONE
                rv.visibility = View.VISIBLE
            }
        },{
            viewModel.retry()
        },{ item ->
            HdsecDialog(this).showDialogWithButtons("提示", "确定要推荐此商品给客户吗？", "确定", "取消",
                HdsecDialog.ResultListener {
                if(it){
                    val intent = Intent()
                    intent.putExtra("title",item.name)
                    intent.putExtra("desc","")
                    // mainPic and id are appended as they stand to fixed prefixes, with no
                    // encoding. desc is always an empty string.
                    intent.putExtra("imageUri","https://images.example/"+item.mainPic)
                    intent.putExtra("url","https://shop.example/h5/pages/details/index?productId="+item.id)
                    intent.putExtra("price",item.mprice)
                    // The caller receives resultCode 1001 together with title, desc, imageUri, url
                    // and price.
                    setResult(1001,intent)
                    finish()
                }
            })
        })
        rv.adapter = adapter

        findViewById<TextView>(R.id.tv_search)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The query is read when the button is clicked. A blank field stores an empty
                // string instead of removing the key.
                viewModel.params["name"] = findViewById<EditText>(R.id.et_search)!!.text.trim().toString()
                viewModel.refresh()
            }

        })

        // This runs last, once adapter exists.
        subscribeUi()
    }
}
