// Stand-in for the host app's MusicStoreUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.netmusic.musicstore;

public class MusicStoreUtils {
    public MusicStoreUtils() {
    }
    public static boolean checkOnlineMode(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static boolean isNetworkAvailable(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static java.lang.Object showPlayErrorTip(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return null;
    }
    public static boolean isNetworkReady(java.lang.Object a0) {
        return true;
    }
    public static boolean checkNetwork(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
}
