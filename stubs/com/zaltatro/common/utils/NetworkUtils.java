// Stand-in for the host app's NetworkUtils: the host is not part of this module; only what the module calls.
// The module's servers are the stand-ins on loopback, so the network is always there (wifi).
package com.zaltatro.common.utils;

public class NetworkUtils {
    public NetworkUtils() {
    }
    public static boolean isNetworkAvailable(android.content.Context a0) {
        return true;
    }
    public static boolean isNetworkAvailable(android.app.Activity a0) {
        return true;
    }
    public static boolean checkNetwork(android.app.Activity a0) {
        return true;
    }
    public static boolean isNetworkAvailable(android.support.v4.app.FragmentActivity a0) {
        return true;
    }
    public static java.lang.String getNetworkType(android.content.Context a0) {
        return "wifi";
    }
    public static boolean isNetworkAvailable(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static boolean isNetworkAvailable(java.lang.Object a0) {
        return true;
    }
    public static boolean checkNetwork(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static boolean isNetworkConnected(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static boolean isNetworkConnected(android.content.Context a0) {
        return true;
    }
    public static boolean checkNetwork(android.content.Context a0) {
        return true;
    }
    public static boolean checkAvailable(java.lang.Object a0) {
        return true;
    }
}
