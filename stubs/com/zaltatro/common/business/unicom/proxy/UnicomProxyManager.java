// Stand-in for the host app's UnicomProxyManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.business.unicom.proxy;

public class UnicomProxyManager {
    public UnicomProxyManager() {
    }
    public static java.lang.Object getInstance(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return null;
    }
}
