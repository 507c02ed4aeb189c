/*
 * Activity shell whose onCreate only runs the BaseActivity setup and sets no layout.
 */
package com.brivalio.hdsec.jetpack.activity.notice

import android.os.Bundle

import com.brivalio.hdsec.base.BaseActivity

//消息中心
class NoticeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
}
