// Stand-in for the host app's DisplayUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class DisplayUtil {
    public DisplayUtil() {
    }
    public static int dpToPx(float a0) {
        return Math.round(a0 * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dpToPx(int a0) {
        return Math.round(a0 * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int getScreenWidth(android.content.Context a0) {
        return (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().widthPixels;
    }
    /** Side of a song cover in a list row, in pixels. */
    public static int getCoverSize(android.content.Context a0) {
        return (int) (48 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    /** Side of a song picture in a list row, in pixels. */
    public static int getImageSize(android.content.Context a0) {
        return (int) (56 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static int dip2px(android.app.Activity a0, int a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static boolean getVersionCode(android.content.Context a0) {
        return false;
    }
    public static java.lang.Object getDeviceInfo(android.content.Context a0) {
        return null;
    }
    public static float dp2px(float a0) {
        return (float) (a0 * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static int dip2px(android.content.Context a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static int dip2px(android.content.Context a0, int a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static int dp2px(com.zaltatro.android.common.activity.AbsBaseActivity a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static int dip2px(com.zaltatro.android.common.activity.AbsBaseActivity a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
}
