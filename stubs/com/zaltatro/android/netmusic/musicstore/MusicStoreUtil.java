// Stand-in for the host app's MusicStoreUtil: the host is not part of this module; only what the module calls.
// The stand-in host reads the device's songs from its music folder when asked (LocalMusicDao): its scan is always finished.
package com.zaltatro.android.netmusic.musicstore;

/**
 * Every boolean method here ignores its argument and returns true, so each network and
 * availability check always passes; onPlayError does nothing and returns null.
 */
public class MusicStoreUtil {
    public MusicStoreUtil() {
    }
    public static boolean isMusicStoreAvailable(android.content.Context a0) {
        return true;
    }
    public static boolean checkNetwork(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static boolean checkNetwork(android.content.Context a0) {
        return true;
    }
    public static boolean isNetworkAvailable(java.lang.Object a0) {
        return true;
    }
    public static boolean isNetworkReady(android.content.Context a0) {
        return true;
    }
    public static boolean checkAvailable(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static boolean checkNetworkAvailable(android.content.Context a0) {
        return true;
    }
    public static boolean isNetworkUsable(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static boolean isScanFinished(android.app.Activity a0) {
        return true;
    }
    public static boolean isScanFinished(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static boolean checkNetworkAvailable(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static boolean isNetworkConnected(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static java.lang.Object onPlayError(java.lang.Object a0) {
        return null;
    }
    public static boolean isAvailable(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static boolean isScanFinished(android.content.Context a0) {
        return true;
    }
    public static boolean checkAvailable(android.content.Context a0) {
        return true;
    }
}
