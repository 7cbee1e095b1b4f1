// Stand-in for the host app's NetworkTypeHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service.ipc.core.network;

public class NetworkTypeHelper {
    public NetworkTypeHelper() {
    }
    public static int getNetworkType() {
        return 0;
    }
}
