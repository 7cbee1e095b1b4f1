// Stand-in for the host app's ServiceLocator: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.module.service;

public class ServiceLocator {
    public ServiceLocator() {
    }
    public static com.zaltatro.framework.router.service.ServiceLocator getInstance() {
        return null;
    }
    public java.lang.Object getService(java.lang.Class a0) {
        return null;
    }
    public java.lang.Object get(java.lang.Class a0) {
        return null;
    }
}
