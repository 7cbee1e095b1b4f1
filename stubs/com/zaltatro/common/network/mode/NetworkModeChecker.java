// Stand-in for the host app's NetworkModeChecker: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.mode;

public class NetworkModeChecker {
    public NetworkModeChecker() {
    }
    public static boolean isOnline() {
        return true;
    }
    public static void showOfflineTip(int a0) {
    }
}
