// Stand-in for the host app's NetworkAccess: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.access;

public class NetworkAccess {
    public NetworkAccess() {
    }
    /** The host lets the module use the network (here: the stand-in backend on this machine). */
    public static boolean isAllowed() {
        return true;
    }
    public static void showBlockedTip(int a0) {
    }
}
