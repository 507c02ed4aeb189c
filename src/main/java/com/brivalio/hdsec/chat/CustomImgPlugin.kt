/*
 * Chat image plugin that keeps the base image behaviour but supplies its own icon resource and the
 * title "照片".
 */
package com.brivalio.hdsec.chat

import android.content.Context
import android.graphics.drawable.Drawable
import com.brivalio.hdsec.R
import io.rong.imkit.plugin.ImagePlugin

class CustomImgPlugin : ImagePlugin() {
    override fun obtainDrawable(context: Context?): Drawable {
        // Both non-null assertions throw if the context is null or the drawable cannot be loaded.
        return context!!.getDrawable(R.mipmap.ic_chat_plugin_image)!!
    }

    override fun obtainTitle(context: Context?): String {
        return "照片"
    }
}
