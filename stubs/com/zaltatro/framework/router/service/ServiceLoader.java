// Stand-in for the host app's ServiceLoader: the host is not part of this module; only what the module calls.
// Reads the same registry as ServiceLocator.
package com.zaltatro.framework.router.service;

public class ServiceLoader {
    private static final ServiceLoader INSTANCE = new ServiceLoader();

    public ServiceLoader() {
    }
    public static com.zaltatro.framework.router.service.ServiceLoader getInstance() {
        return INSTANCE;
    }
    public <T> T getService(java.lang.Class<T> clazz) {
        return ServiceLocator.getInstance().getService(clazz);
    }
}
