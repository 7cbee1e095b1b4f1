// Stand-in for the host app's UnicomProxyManager: the host is not part of this module; only what the module calls.
// The carrier's free-data proxy is not served: refresh does nothing.
package com.zaltatro.common.business.unicom.proxy;

public class UnicomProxyManager {
    private static final UnicomProxyManager INSTANCE = new UnicomProxyManager();

    public UnicomProxyManager() {
    }
    public static UnicomProxyManager getInstance(android.content.Context a0) {
        return INSTANCE;
    }
    public void refresh() {
    }
}
