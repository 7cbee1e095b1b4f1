// Stand-in for the host app's ToastUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ToastUtil {
    public ToastUtil() {
    }
    public static void show(android.content.Context a0, java.lang.String text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) text);
    }
    public static void show(android.app.Activity a0, java.lang.String text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) text);
    }
    public static void showToast(android.content.Context a0, java.lang.String text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) text);
    }
    public static java.lang.Object show(android.content.Context a0, boolean a1, java.lang.String text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) text); return null;
    }
    public static java.lang.Object show(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.String text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) text); return null;
    }
    public static java.lang.Object showToastRes(android.content.Context a0, int a1) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) Integer.valueOf(a1)); return null;
    }
    public static java.lang.Object show(com.zaltatro.android.common.activity.AbsBaseActivity a0, boolean a1, java.lang.String text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) text); return null;
    }
    public static java.lang.Object show(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.Object text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg(text); return null;
    }
    public static java.lang.Object show(android.content.Context a0, int a1) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) Integer.valueOf(a1)); return null;
    }
    public static java.lang.Object show(android.app.Activity a0, int a1) {
        com.zaltatro.common.app.KGCommonApplication.showMsg((Object) Integer.valueOf(a1)); return null;
    }
    public static java.lang.Object show(android.content.Context a0, java.lang.Object text) {
        com.zaltatro.common.app.KGCommonApplication.showMsg(text); return null;
    }
    /** A short tip toast. */
    public static void showTip(android.content.Context context, java.lang.String text) {
        show(context, text);
    }
}
