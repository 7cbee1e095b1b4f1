// Stand-in for the host app's NetworkChecker: the host is not part of this module; only what the module calls.
package com.zaltatro.android.netmusic.musicstore;

public class NetworkChecker {
    public NetworkChecker() {
    }
    public static boolean check(android.content.Context a0) {
        return false;
    }
    public static boolean isAvailable() {
        return true;
    }
    public static void showTips(int a0) {
    }
    public static boolean checkNetwork(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static boolean isNetworkReady(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static boolean isNetworkAvailable(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static boolean checkNetwork(android.content.Context a0) {
        return true;
    }
}
