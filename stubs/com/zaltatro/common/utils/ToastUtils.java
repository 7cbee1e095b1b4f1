// Stand-in for the host app's ToastUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ToastUtils {
    public ToastUtils() {
    }
    /** A toast of a string resource. */
    public static void showRes(android.content.Context context, int resId) {
        if (context != null) {
            android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
        }
    }
    public static void showToast(android.content.Context a0, java.lang.String text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) text);
    }
    public static void show(android.content.Context a0, java.lang.String text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) text);
    }
    public static void showToast(android.content.Context a0, int a1) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) Integer.valueOf(a1));
    }
    public static void showToast(android.app.Activity a0, java.lang.Object text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg(text);
    }
    public static void showToast(android.app.Activity a0, java.lang.String text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) text);
    }
    public static void show(android.app.Activity a0, java.lang.String text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) text);
    }
    /**
     * In this stub, each show overload that returns Object returns null.
     */
    public static java.lang.Object show(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.String text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) text); return null;
    }
    public static java.lang.Object show(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.Object text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg(text); return null;
    }
    public static java.lang.Object show(com.zaltatro.android.common.activity.AbsBaseActivity a0, int a1) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) Integer.valueOf(a1)); return null;
    }
    public static java.lang.Object show(android.content.Context a0, java.lang.Object text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg(text); return null;
    }
    public static java.lang.Object show(android.content.Context a0, int a1) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) Integer.valueOf(a1)); return null;
    }
}
