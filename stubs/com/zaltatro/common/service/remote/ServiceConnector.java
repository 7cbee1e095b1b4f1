// Stand-in for the host app's ServiceConnector: the host is not part of this module; only what the module calls.
package com.zaltatro.common.service.remote;

public class ServiceConnector {
    public ServiceConnector() {
    }
}
