// Stand-in for the host app's ServiceLocator: the host is not part of this module; only what the module calls.
// One registry of services by their interface, shared by all the ServiceLocator names the module imports.
package com.zaltatro.framework.module.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<Class<?>, Object>();
    private static com.zaltatro.framework.router.service.ServiceLocator sInstance;

    public ServiceLocator() {
    }
    public static synchronized com.zaltatro.framework.router.service.ServiceLocator getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.framework.router.service.ServiceLocator();
        }
        return sInstance;
    }
    public <T> void register(Class<T> api, T impl) {
        if (impl == null) {
            SERVICES.remove(api);
        } else {
            SERVICES.put(api, impl);
        }
    }
    /** The service registered for the interface, or null when no module registered one. */
    @SuppressWarnings("unchecked")
    public <T> T getService(java.lang.Class<T> clazz) {
        return (T) SERVICES.get(clazz);
    }
    public <T> T get(java.lang.Class<T> clazz) {
        return getService(clazz);
    }
}
