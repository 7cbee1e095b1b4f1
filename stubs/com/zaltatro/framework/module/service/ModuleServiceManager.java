// Stand-in for the host app's ModuleServiceManager: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.module.service;

public class ModuleServiceManager {
    public ModuleServiceManager() {
    }
    public static com.zaltatro.framework.module.service.ModuleServiceManager getInstance() {
        return null;
    }
    public java.lang.Object getService(java.lang.Class a0) {
        return null;
    }
}
