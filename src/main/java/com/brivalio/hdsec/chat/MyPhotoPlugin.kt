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

class MyPhotoPlugin:IPluginModule {
    /**
     * @param context 应用上下文
     * @return Plugin 的图标
     */
    override fun obtainDrawable(context: Context?): Drawable {
        // Both the context and the looked-up drawable are forced non-null, so a null context or a
        // missing resource throws here.
        val drawable = context!!.getDrawable(R.mipmap.hd007)
        return drawable!!
    }

    /**
     * @param context 应用上下文
     * @return Plugin 的标题
     */
    override fun obtainTitle(context: Context?): String {
        // This title is shown under the icon in the plugin panel.
        return "照片"
    }

    /**
     * @param currentFragment 点击 Plugin 时所在的 Fragment
     * @param extension 融云会话扩展模块
     */
    override fun onClick(currentFragment: Fragment?, extension: RongExtension?) {
        // The empty string encodes to a zero-length UTF-8 byte array, so the message is built from
        // no bytes; it is not sent anywhere here.
        var img=""
        var string=img.toByteArray(Charset.forName("UTF-8"))
        var msg=CustomizeMessage(string)
    }

    /**
     * 配合 IPluginModule 使用 指的是，从插件面板选择的系统相册的图片/视频回来的时候会触发。
     * @param requestCode 选择图片之前设置的请求码
     * @param resultCode 选择图片之后返回的结果码
     * @param intent 选择图片的返回数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        TODO("not implemented")
    }
}
