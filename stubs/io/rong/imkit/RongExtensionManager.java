// Stand-in for RongCloud IMKit's io.rong.imkit.RongExtensionManager: the extension modules the app registers
// (one of each class). An input bar attaches them when its conversation is set; the default module when none is.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {

    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<DefaultExtensionModule> modules = new ArrayList<>();

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerExtensionModule(DefaultExtensionModule module) {
        modules.removeIf(m -> m.getClass() == module.getClass());
        modules.add(module);
    }

    public synchronized List<DefaultExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }
}
