// Stand-in for the host app's ServiceProvider: the host is not part of this module; only what the module calls.
// Reads the same registry as ServiceLocator.
package com.zaltatro.framework.router.service;

public class ServiceProvider {
    private static final ServiceProvider INSTANCE = new ServiceProvider();

    public ServiceProvider() {
    }
    public static com.zaltatro.framework.router.service.ServiceProvider getInstance() {
        return INSTANCE;
    }
    public <T> T getService(java.lang.Class<T> clazz) {
        return ServiceLocator.getInstance().getService(clazz);
    }
}
