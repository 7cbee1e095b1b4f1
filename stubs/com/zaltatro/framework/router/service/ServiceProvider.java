// Stand-in for the host app's ServiceProvider: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.router.service;

public class ServiceProvider {
    public ServiceProvider() {
    }
    public static com.zaltatro.framework.router.service.ServiceProvider getInstance() {
        return null;
    }
    public java.lang.Object getService(java.lang.Class a0) {
        return null;
    }
}
