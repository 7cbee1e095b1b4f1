// Stand-in for the host app's ModuleServiceManager: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.module.service;

public class ModuleServiceManager {
    public ModuleServiceManager() {
    }
    private static com.zaltatro.framework.module.service.ModuleServiceManager sInstance;
    public static synchronized com.zaltatro.framework.module.service.ModuleServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.framework.module.service.ModuleServiceManager();
        }
        return sInstance;
    }
    /** The host's service registered for the interface (the registry that ServiceLocator reads), or null. */
    @SuppressWarnings("unchecked")
    public java.lang.Object getService(java.lang.Class clazz) {
        return com.zaltatro.framework.router.service.ServiceLocator.getInstance().getService(clazz);
    }
}
