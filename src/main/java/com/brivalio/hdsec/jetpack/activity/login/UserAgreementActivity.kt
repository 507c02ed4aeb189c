package com.brivalio.hdsec.jetpack.activity.login

import android.os.Bundle
import com.gyf.immersionbar.h
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_agreement.*

class UserAgreementActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_agreement)
        // The back icon simply closes this screen.
        iv_back.setOnClickListener { finish() }

        val bar = h.b(this)
        bar.a(top_view)
        bar.a(android.R.color.white)
        bar.c(true)
        bar.l()
    }

}
