/*
 * Shows the user agreement layout, with a back icon that closes the screen, under a white status
 * bar.
 */
package com.brivalio.hdsec.jetpack.activity.login

import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity

class UserAgreementActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_agreement)
        findViewById<View>(R.id.iv_back)!!.setOnClickListener { finish() }

        // titleBar pads top_view by the status bar height, and init applies the settings, so it
        // must come last.
        val bar = ImmersionBar.with(this)
        bar.titleBar(findViewById<View>(R.id.top_view))
        bar.statusBarColor(android.R.color.white)
        bar.fitsSystemWindows(true)
        bar.init()
    }

}
