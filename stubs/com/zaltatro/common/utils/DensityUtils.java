// Stand-in for the host app's DensityUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class DensityUtils {
    public DensityUtils() {
    }
    public static void showViews(android.view.View[] a0) {
    }
    public static void hideViews(android.view.View[] a0) {
    }
    public static int dip2px(float a0) {
        return Math.round(a0 * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dp2px(float a0) {
        return Math.round(a0 * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dp(float a0) {
        return Math.round(a0 * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dip2px(int a0) {
        return Math.round(a0 * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static void showNoNetworkToast(android.content.Context a0) {
    }
    public static java.lang.Object dp(int a0) {
        return Math.round(a0 * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dpToPx(android.content.Context a0, int a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static int dip2px(android.content.Context a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static int[] getScreenSize(android.content.Context a0) {
        android.util.DisplayMetrics dm = (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
    public static float dpToPx(float a0) {
        return (float) (a0 * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dpToPx(android.content.Context a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static float dipToPx(android.content.Context a0, float a1) {
        return (float) (a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static boolean isNetworkAvailable(android.content.Context a0) {
        return true;
    }
    public static java.lang.Object spToPx(android.content.Context a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().scaledDensity);
    }
    public static int getSdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }
    public static int dipToPx(float a0) {
        return Math.round(a0 * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int getStatusBarHeight() {
        return 0;
    }
    public static int getTitleBarHeight() {
        return 0;
    }
    public static int dp2px(int a0) {
        return Math.round(a0 * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static java.lang.Object hideSoftInput(android.app.Activity a0) {
        return null;
    }
    public static java.lang.Object openNetworkSettings(java.lang.Object a0) {
        return null;
    }
    public static java.lang.Object showErrorTip(java.lang.Object a0, int a1) {
        return null;
    }
    public static boolean isNetworkAvailableWithToast(android.app.Activity a0) {
        return true;
    }
    public static java.lang.Object dp2pxWithContext(com.zaltatro.android.common.activity.AbsBaseActivity a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static int getScreenHeight(android.content.Context a0) {
        return (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().heightPixels;
    }
    public static int getScreenWidth(android.content.Context a0) {
        return (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().widthPixels;
    }
    public static int getDisplayHeight(android.content.Context a0) {
        return (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().heightPixels;
    }
    public static int[] getPhysicalScreenSize(java.lang.Object a0) {
        android.util.DisplayMetrics dm = com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
