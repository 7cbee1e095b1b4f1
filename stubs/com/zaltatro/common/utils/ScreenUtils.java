// Stand-in for the host app's ScreenUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ScreenUtils {
    public ScreenUtils() {
    }
    public static long getAppId() {
        return 0L;
    }
    public static int dpToPx(float dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dip2px(android.content.Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    public static int dip2px(android.content.Context context, int dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static int getScreenWidth(android.content.Context context) {
        return (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().widthPixels;
    }
    public static int getScreenHeight(android.content.Context context) {
        return (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().heightPixels;
    }
    public static int dp2px(android.content.Context context, float dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static int dipToPx(android.content.Context context, float dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static int dpToPx(android.content.Context context, float dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static String getNetworkType(android.content.Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "nonetwork";
        }
        return info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
    public static boolean isNetworkConnected(android.content.Context a0) {
        return true;
    }
    public static int dpToPx(android.content.Context context, int dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static int getDp(android.content.Context context, int dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static int dip2px(android.app.Activity activity, float dp) {
        return Math.round(dp * (activity == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : activity).getResources().getDisplayMetrics().density);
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
    public static int dipToPx(android.content.Context context, int dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static int[] getScreenSize(android.content.Context context) {
        android.util.DisplayMetrics dm = (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
    public static int dpToPx(com.zaltatro.android.common.activity.AbsBaseActivity activity, float dp) {
        return Math.round(dp * (activity == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : activity).getResources().getDisplayMetrics().density);
    }
    public static int dipToPx(com.zaltatro.android.common.activity.AbsBaseActivity activity, int dp) {
        return Math.round(dp * (activity == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : activity).getResources().getDisplayMetrics().density);
    }
    public static int dipToPx(com.zaltatro.android.common.activity.AbsBaseActivity activity, float dp) {
        return Math.round(dp * (activity == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : activity).getResources().getDisplayMetrics().density);
    }
    public static java.lang.Object getNetworkType(com.zaltatro.common.base.AbsFrameworkActivity activity) {
        return getNetworkType((android.content.Context) activity);
    }
}
