// Stand-in for the host app's DensityUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

/**
 * Each conversion multiplies by the display density of the given context, or of
 * KGCommonApplication.getContext() when the context is null or the method takes none. Most
 * conversions round with Math.round: 10 dp at density 2.75 gives 27.5, which becomes 28. In this
 * stub the bar heights are a fixed 0, the network checks always return true, and the view, toast
 * and settings methods do nothing.
 */
public class DensityUtils {
    public DensityUtils() {
    }
    public static void showViews(android.view.View[] a0) {
    }
    public static void hideViews(android.view.View[] a0) {
    }
    public static int dip2px(float dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dp2px(float dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dp(float dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dip2px(int dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static void showNoNetworkToast(android.content.Context a0) {
    }
    public static java.lang.Object dp(int dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dpToPx(android.content.Context context, int dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static int dip2px(android.content.Context context, float dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static int[] getScreenSize(android.content.Context context) {
        android.util.DisplayMetrics dm = (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
    public static float dpToPx(float dp) {
        return dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density;
    }
    public static int dpToPx(android.content.Context context, float dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static float dipToPx(android.content.Context context, float dp) {
        return dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density;
    }
    public static boolean isNetworkAvailable(android.content.Context a0) {
        return true;
    }
    /**
     * Uses scaledDensity, which follows the user's font size, rather than density.
     */
    public static java.lang.Object spToPx(android.content.Context context, float sp) {
        return Math.round(sp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().scaledDensity);
    }
    public static int getSdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }
    public static int dipToPx(float dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int getStatusBarHeight() {
        return 0;
    }
    public static int getTitleBarHeight() {
        return 0;
    }
    public static int dp2px(int dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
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
    public static java.lang.Object dp2pxWithContext(com.zaltatro.android.common.activity.AbsBaseActivity activity, float dp) {
        return Math.round(dp * (activity == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : activity).getResources().getDisplayMetrics().density);
    }
    public static int getScreenHeight(android.content.Context context) {
        return (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().heightPixels;
    }
    public static int getScreenWidth(android.content.Context context) {
        return (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().widthPixels;
    }
    public static int getDisplayHeight(android.content.Context context) {
        return (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().heightPixels;
    }
    public static int[] getPhysicalScreenSize(java.lang.Object a0) {
        android.util.DisplayMetrics dm = com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
