// Stand-in for the host app's DeviceUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

/**
 * Answers the device queries the module calls, most of them with fixed values: the network checks
 * report true; getSdkInt, the heights and the volume give 0; getMid, the offline tips and
 * hideSoftInput give null; and the dialog and layout methods do nothing. Only a few methods read
 * the device: dip2px rounds dp times the display density, using the application context when none
 * is given, while dipToPx gives 0. The others read screen size, headset state from AudioManager
 * and the package's version name, and image URLs go through DisplayUtils, which puts 150 in place
 * of "{size}".
 */
public class DeviceUtils {
    public DeviceUtils() {
    }
    public static boolean isNetworkAvailable(android.content.Context a0) {
        return true;
    }
    public static float dipToPx(android.content.Context a0, float a1) {
        return 0f;
    }
    public static int dip2px(android.content.Context context, float dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static void showOfflineDialog(android.content.Context a0) {
    }
    public static int getSdkInt() {
        return 0;
    }
    public static boolean getVersionCode(android.content.Context a0) {
        return false;
    }
    public static java.lang.String getMid(android.content.Context a0) {
        return null;
    }
    public static java.lang.String getPlatform(android.content.Context a0) {
        return "android";
    }
    public static java.lang.String getImei(android.content.Context a0) {
        return "000000000000000";
    }
    public static int getCurrentTime() {
        return 0;
    }
    public static int[] getScreenSize(com.zaltatro.android.common.activity.AbsBaseActivity activity) {
        return getScreenSize((android.content.Context) activity);
    }
    public static int[] getScreenSize(android.app.Activity activity) {
        return getScreenSize((android.content.Context) activity);
    }
    public static java.lang.String getVersion(android.content.Context a0) {
        return "1";
    }
    public static int getStatusBarHeight(android.content.Context a0) {
        return 0;
    }
    /** The picture's address, its "{size}" template (if any) filled with the host's cover size. */
    public static java.lang.String getImageUrl(java.lang.Object context, java.lang.String url, int a2, boolean a3) {
        return DisplayUtils.getSizedImageUrl((android.content.Context) context, url, a2, a3);
    }
    public static int getScreenHeight(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return 0;
    }
    public static int getStatusBarHeight(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return 0;
    }
    /** The app's version name, as its package says (the host sends it with its requests). */
    public static java.lang.String getAppVersion(android.content.Context context) {
        try {
            java.lang.String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "1.0" : name;
        } catch (Exception e) {
            return "1.0";
        }
    }
    public static java.lang.Object showOfflineTip(java.lang.Object a0) {
        return null;
    }
    public static java.lang.Object showOfflineTip(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return null;
    }
    public static java.lang.Object hideSoftInput(android.app.Activity a0) {
        return null;
    }
    /** The stand-in network is up (as isNetworkAvailable answers). */
    public static boolean checkNetwork(android.app.Activity activity) {
        return isNetworkAvailable(activity);
    }
    public static java.lang.String getNetworkType(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return null;
    }
    /** The stand-in network is up (as isNetworkAvailable answers). */
    public static boolean isNetworkConnected(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static java.lang.Object getPlatformId(android.content.Context context) {
        return getPlatform(context);
    }
    public static java.lang.Object showOfflineTips(android.app.Activity a0) {
        return null;
    }
    public static java.lang.Object showOfflineModeTip(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return null;
    }
    public static java.lang.String getSizedImageUrl(com.zaltatro.android.common.activity.AbsBaseActivity activity, java.lang.String url, int a2, boolean a3) {
        return DisplayUtils.getSizedImageUrl(activity, url, a2, a3);
    }
    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize(android.content.Context context) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
    /** A wired or Bluetooth headset, as the system's audio manager tells it. */
    public static boolean isHeadsetOn(android.content.Context context) {
        android.media.AudioManager am = (android.media.AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
        return am != null && (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn());
    }
    public static boolean isHeadsetPlugged(android.content.Context context) {
        return isHeadsetOn(context);
    }
    public static int getMusicVolume(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return 0;
    }
    public static void adjustViewForWindow(android.view.View a0, android.support.v4.app.FragmentActivity a1, android.view.ViewParent a2) {
    }
}
