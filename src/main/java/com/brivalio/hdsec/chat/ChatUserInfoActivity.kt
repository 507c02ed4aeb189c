/*
 * Opens a user's profile screen with a white status bar and dark icons, then two swipeable pages,
 * profile and orders, both built for the userId passed in the intent.
 */
package com.brivalio.hdsec.chat

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.view.ViewPagerAdapter

class ChatUserInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).run {
            statusBarColor(android.R.color.white)
            statusBarDarkFont(true)
            init()
        }
        setContentView(R.layout.activity_chat_user_info)
        setTitleText("个人信息")
        // This must be set before the pages are built, because each page takes the id in its
        // constructor; a missing extra becomes an empty string.
        userId=intent.getStringExtra("userId") ?: ""
        showLoading()
        adapter= ViewPagerAdapter(listOf(ChatUserInfoView(this,userId),ChatOrderInfoView(this,userId)), mutableListOf("　　个人资料　　","　　订单信息　　"))
        findViewById<ViewPager>(R.id.view_pager)!!.adapter=adapter

        findViewById<TabLayout>(R.id.tab_layout)!!.setupWithViewPager(findViewById<ViewPager>(R.id.view_pager)!!)

    }

    var userId:String = ""
    lateinit var adapter:ViewPagerAdapter

}
