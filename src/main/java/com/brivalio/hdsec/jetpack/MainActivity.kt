package com.brivalio.hdsec.jetpack

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.brivalio.hdsec.R

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<com.brivalio.hdsec.binding.PlaceholderBinding>(this, R.layout.activity_nav_main)
    }
}
