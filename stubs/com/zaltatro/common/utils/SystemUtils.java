// Stand-in for the host app's SystemUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class SystemUtils {
    public SystemUtils() {
    }
    public static int getScreenWidth(android.content.Context context) {
        return (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().widthPixels;
    }
    public static int getScreenWidth(android.support.v4.app.FragmentActivity activity) {
        return (activity == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : activity).getResources().getDisplayMetrics().widthPixels;
    }
    public static int dipToPx(int dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static long currentTime() {
        return System.currentTimeMillis();
    }
    public static boolean isAvailable(android.content.Context a0) {
        return true;
    }
    public static int dip2px(float dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dip2px(int dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static long currentTimeMillis() {
        return 0L;
    }
    public static boolean isNetworkAvailable(android.app.Activity a0) {
        return true;
    }
    public static int getSdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }
    public static int getStatusBarHeight(android.content.Context a0) {
        return 0;
    }
    public static boolean isNetworkEnabled(android.content.Context a0) {
        return true;
    }
    public static void showOfflineTip(android.content.Context a0) {
    }
    public static boolean isSettingEnabled(android.content.Context a0, com.zaltatro.android.app.setting.SettingEntry a1) {
        return false;
    }
    /** The host app's id (the settings' APPID). */
    public static long getAppId() {
        java.lang.String v = com.zaltatro.common.network.ServerRoutes.value("APPID");
        return v == null ? 0L : java.lang.Long.parseLong(v.trim());
    }
    public static int getCurrentTimeMillis() {
        return 0;
    }
    public static float dpToPx(float dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int[] getScreenSize(android.content.Context context) {
        android.util.DisplayMetrics dm = (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
    public static boolean needsTabRelayout() {
        return false;
    }
    public static int dip2px(android.content.Context context, int dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static java.lang.Object getPlatform(android.content.Context context) {
        return DeviceUtils.getPlatform(context);
    }
    public static java.lang.Object getVersionCode(android.content.Context a0) {
        return 1;
    }
    /** The active network's type as the host names it ("wifi", "mobile", "nonetwork"). */
    public static java.lang.String getNetworkType(android.content.Context context) {
        return ScreenUtils.getNetworkType(context);
    }
    public static int getTopBarHeight(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return 0;
    }
    public static boolean checkNetwork(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
    public static boolean isNetworkAvailable(android.content.Context a0) {
        return true;
    }
    public static float dip2pxFloat(float dp) {
        return dpToPx(dp);
    }
    public static boolean isNetworkConnected(android.content.Context context) {
        return isNetworkAvailable(context);
    }
}
