// Stand-in for RongCloud IMKit's io.rong.imkit.DefaultExtensionModule: supplies the plugins of the input bar's
// plugin panel (by default the picture plugin) and is told when it is attached to an input bar.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

public class DefaultExtensionModule {

    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> modules = new ArrayList<>();
        modules.add(new ImagePlugin());
        return modules;
    }

    public void onAttachedToExtension(RongExtension extension) {
        if (extension != null) {
            extension.setPluginModules(getPluginModules(extension.getConversationType()));
        }
    }

    public void onDetachedFromExtension() {
    }
}
