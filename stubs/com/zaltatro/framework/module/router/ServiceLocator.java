// Stand-in for the host app's ServiceLocator: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.module.router;

public class ServiceLocator extends com.zaltatro.framework.module.service.ServiceLocator {
    public ServiceLocator() {
    }
}
