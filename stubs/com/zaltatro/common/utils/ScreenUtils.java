// Stand-in for the host app's ScreenUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ScreenUtils {
    public ScreenUtils() {
    }
    public static long getAppId() {
        return 0L;
    }
    public static int dpToPx(float a0) {
        return Math.round(a0 * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dip2px(android.content.Context a0, float a1) {
        return (int) (a1 * a0.getResources().getDisplayMetrics().density + 0.5f);
    }
    public static int dip2px(android.content.Context a0, int a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static int getScreenWidth(android.content.Context a0) {
        return (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().widthPixels;
    }
    public static int getScreenHeight(android.content.Context a0) {
        return (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().heightPixels;
    }
    public static int dp2px(android.content.Context a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static int dipToPx(android.content.Context a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static int dpToPx(android.content.Context a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static String getNetworkType(android.content.Context a0) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) a0.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "nonetwork";
        }
        return info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
    public static boolean isNetworkConnected(android.content.Context a0) {
        return true;
    }
    public static int dpToPx(android.content.Context a0, int a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static int getDp(android.content.Context a0, int a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static int dip2px(android.app.Activity a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static boolean isNetworkAvailable(android.app.Activity a0) {
        return true;
    }
    public static boolean getVersionCode(android.content.Context a0) {
        return false;
    }
    public static java.lang.Object getDeviceInfo(android.content.Context a0) {
        return String.valueOf(android.os.Build.MODEL);
    }
    public static int dipToPx(android.content.Context a0, int a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static int[] getScreenSize(android.content.Context a0) {
        android.util.DisplayMetrics dm = (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
    public static int dpToPx(com.zaltatro.android.common.activity.AbsBaseActivity a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static int dipToPx(com.zaltatro.android.common.activity.AbsBaseActivity a0, int a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static int dipToPx(com.zaltatro.android.common.activity.AbsBaseActivity a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static java.lang.Object getNetworkType(com.zaltatro.common.base.AbsFrameworkActivity a0) {
        return getNetworkType((android.content.Context) a0);
    }
}
