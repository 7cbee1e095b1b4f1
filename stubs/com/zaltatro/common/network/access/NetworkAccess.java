// Stand-in for the host app's NetworkAccess: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.access;

public class NetworkAccess {
    public NetworkAccess() {
    }
    public static boolean isAllowed() {
        return false;
    }
    public static void showBlockedTip(int a0) {
    }
}
