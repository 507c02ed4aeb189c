/*
 * Configures the chat input extension. Every conversation type gets the same plugin list,
 * MyPhotoPlugin then MyPlugin. On attach, the input bar switches to the extension-container style
 * and the emoticon tab bar is turned off before the default attach logic runs.
 */
package com.brivalio.hdsec.chat

import io.rong.imkit.DefaultExtensionModule
import io.rong.imkit.InputBar
import io.rong.imkit.RongExtension
import io.rong.imkit.plugin.IPluginModule
import io.rong.imlib.model.Conversation

class MyExtensionModule:DefaultExtensionModule() {
    /**
     * 获取 Plugin 的列表。
     */
    override fun getPluginModules(conversationType: Conversation.ConversationType?): MutableList<IPluginModule> {
        // A new list is built on each call, and conversationType is ignored.
        val pluginModules=ArrayList<IPluginModule>()
        pluginModules.add(MyPhotoPlugin())
        pluginModules.add(MyPlugin())
        return pluginModules
    }

    /**
     * 初始化 Extension 时的回调。
     */
    override fun onAttachedToExtension(extension: RongExtension?) {
        extension?.setInputBarStyle(InputBar.Style.STYLE_EXTENSION_CONTAINER)
        extension?.setEmoticonTabBarEnable(false)
        super.onAttachedToExtension(extension)
    }
}
