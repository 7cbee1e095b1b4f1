// Stand-in for the host app's ModuleManager: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.module.loader;

public class ModuleManager {
    public ModuleManager() {
    }
    private static com.zaltatro.framework.module.loader.ModuleManager sInstance;
    public static synchronized com.zaltatro.framework.module.loader.ModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.framework.module.loader.ModuleManager();
        }
        return sInstance;
    }
    /** The host's web utilities module (the only module the code asks for); others are not loaded. */
    public java.lang.Object getModule(java.lang.Class clazz) {
        return clazz == com.zaltatro.android.app.flexowebview.IKugouWebUtilsDele.class
                ? new com.zaltatro.android.app.flexowebview.IKugouWebUtilsDele() : null;
    }
}
