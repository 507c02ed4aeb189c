/*
 * Provides one entry of the chat extension panel. The panel reads its icon (mipmap hd009) through
 * obtainDrawable and its label through obtainTitle. Clicks and activity results come back through
 * onClick and onActivityResult.
 */
package com.brivalio.hdsec.chat

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.brivalio.hdsec.R
import com.brivalio.hdsec.bean.CustomizeMessage
import io.rong.imkit.RongExtension
import io.rong.imkit.plugin.IPluginModule
import java.nio.charset.Charset

class MyPlugin:IPluginModule {
    /**
     * @param context 应用上下文
     * @return Plugin 的图标
     */
    override fun obtainDrawable(context: Context?): Drawable {
        // Both !! operators throw a NullPointerException if the panel passes a null context or the
        // drawable cannot be loaded.
        val drawable = context!!.getDrawable(R.mipmap.hd009)
        return drawable!!
    }

    /**
     * @param context 应用上下文
     * @return Plugin 的标题
     */
    override fun obtainTitle(context: Context?): String {
        return "推荐商品"
    }

    /**
     * 点击事件
     */
    override fun onClick(currentFragment: Fragment?, extension: RongExtension?) {
        var img=""
        var string=img.toByteArray(Charset.forName("UTF-8"))
        var msg=CustomizeMessage(string)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        TODO("not implemented")
    }

}
