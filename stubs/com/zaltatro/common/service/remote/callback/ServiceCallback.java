// Stand-in for the host app's ServiceCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.common.service.remote.callback;

public class ServiceCallback extends com.zaltatro.common.service.ipc.callback.ServiceCallback {
    public ServiceCallback() {
    }
}
