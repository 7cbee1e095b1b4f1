// Stand-in for the host app's ServiceConnectCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.common.service.connect.callback;

public class ServiceConnectCallback {
    public ServiceConnectCallback() {
    }
}
