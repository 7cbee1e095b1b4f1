// Stand-in for the host app's ServiceConnector: the host is not part of this module; only what the module calls.
package com.zaltatro.common.service.remote;

public class ServiceConnector {
    public ServiceConnector() {
    }
    public static void addCallback(com.zaltatro.common.service.connect.callback.ServiceConnectCallback a0) {
    }
}
