// Stand-in for the host app's DisplayUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

/**
 * Converts dp to pixels as dp times the display density, rounded, and uses the application context
 * where a given context is null; dp2px(float) keeps the unrounded float. getCoverSize and
 * getImageSize truncate 48 and 56 dp, so density 3 gives 144 and 168, and getVersionCode and
 * getDeviceInfo give false and null.
 */
public class DisplayUtil {
    public DisplayUtil() {
    }
    public static int dpToPx(float dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dpToPx(int dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int getScreenWidth(android.content.Context context) {
        return (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().widthPixels;
    }
    /** Side of a song cover in a list row, in pixels. */
    public static int getCoverSize(android.content.Context context) {
        return (int) (48 * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    /** Side of a song picture in a list row, in pixels. */
    public static int getImageSize(android.content.Context context) {
        return (int) (56 * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static int dip2px(android.app.Activity activity, int dp) {
        return Math.round(dp * (activity == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : activity).getResources().getDisplayMetrics().density);
    }
    public static boolean getVersionCode(android.content.Context a0) {
        return false;
    }
    public static java.lang.Object getDeviceInfo(android.content.Context a0) {
        return null;
    }
    public static float dp2px(float dp) {
        return dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density;
    }
    public static int dip2px(android.content.Context context, float dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static int dip2px(android.content.Context context, int dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static int dp2px(com.zaltatro.android.common.activity.AbsBaseActivity activity, float dp) {
        return Math.round(dp * (activity == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : activity).getResources().getDisplayMetrics().density);
    }
    public static int dip2px(com.zaltatro.android.common.activity.AbsBaseActivity activity, float dp) {
        return Math.round(dp * (activity == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : activity).getResources().getDisplayMetrics().density);
    }
}
