// Stand-in for the host app's NetworkUtils: the host is not part of this module; only what the module calls.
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
        return null;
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
}
