// Stand-in for the host app's ModuleManager: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.module.loader;

public class ModuleManager {
    public ModuleManager() {
    }
    public static com.zaltatro.framework.module.loader.ModuleManager getInstance() {
        return null;
    }
    public java.lang.Object getModule(java.lang.Class a0) {
        return null;
    }
}
