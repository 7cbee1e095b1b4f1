// Stand-in for the host app's DisplayUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class DisplayUtil {
    public DisplayUtil() {
    }
    public static int dpToPx(float a0) {
        return 0;
    }
    public static int dpToPx(int a0) {
        return 0;
    }
    public static int getScreenWidth(android.content.Context a0) {
        return 0;
    }
    public static java.lang.Object getCoverSize(android.content.Context a0) {
        return null;
    }
    public static java.lang.Object getImageSize(android.content.Context a0) {
        return null;
    }
    public static int dip2px(android.app.Activity a0, int a1) {
        return 0;
    }
    public static boolean getVersionCode(android.content.Context a0) {
        return false;
    }
    public static java.lang.Object getDeviceInfo(android.content.Context a0) {
        return null;
    }
    public static float dp2px(float a0) {
        return 0f;
    }
    public static int dip2px(android.content.Context a0, float a1) {
        return 0;
    }
    public static int dip2px(android.content.Context a0, int a1) {
        return 0;
    }
    public static int dp2px(com.zaltatro.android.common.activity.AbsBaseActivity a0, float a1) {
        return 0;
    }
    public static int dip2px(com.zaltatro.android.common.activity.AbsBaseActivity a0, float a1) {
        return 0;
    }
}
