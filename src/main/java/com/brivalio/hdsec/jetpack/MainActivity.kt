/*
 * Hosts the navigation layout and, on a fresh launch whose intent carries navId 1, puts a
 * FaceCheckFragment over the whole content area, passing it the intent's params bundle as its
 * arguments.
 */
package com.brivalio.hdsec.jetpack

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.brivalio.hdsec.R
import com.brivalio.hdsec.jetpack.fragment.prescription.FaceCheckFragment

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<com.brivalio.hdsec.binding.PlaceholderBinding>(this, R.layout.activity_nav_main)
        // navId 1: the prescription audit's face check, with the audit's params
        if (savedInstanceState == null && intent.getIntExtra("navId", 0) == 1) {
            // Skipped when savedInstanceState is non-null because the fragment manager restores
            // the fragment itself, and adding it again would stack a duplicate.
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, FaceCheckFragment().apply { arguments = intent.getBundleExtra("params") })
                .commit()
        }
    }
}
