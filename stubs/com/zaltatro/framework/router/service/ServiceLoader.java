// Stand-in for the host app's ServiceLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.router.service;

public class ServiceLoader {
    public ServiceLoader() {
    }
    public static com.zaltatro.framework.router.service.ServiceLoader getInstance() {
        return null;
    }
    public java.lang.Object getService(java.lang.Class a0) {
        return null;
    }
}
