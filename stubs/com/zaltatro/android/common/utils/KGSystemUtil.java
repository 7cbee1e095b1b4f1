// Stand-in for the host app's KGSystemUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.utils;

/**
 * Every overload here has an empty body: none of them opens anything, and those that return a
 * value give null.
 */
public class KGSystemUtil {
    public KGSystemUtil() {
    }
    public static void startLoginFragment(com.zaltatro.android.common.activity.AbsBaseActivity a0, boolean a1, boolean a2) {
    }
    public static void startLoginFragment(android.content.Context a0, java.lang.String a1, java.lang.String a2) {
    }
    public static void startLoginFragment(java.lang.Object a0, boolean a1, java.lang.String a2) {
    }
    public static java.lang.Object startLoginFragment(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.String a1, boolean a2) {
        return null;
    }
    public static java.lang.Object startLoginFragment(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.String a1, java.lang.String a2) {
        return null;
    }
    public static java.lang.Object startLoginFragment(android.content.Context a0, java.lang.String a1, boolean a2) {
        return null;
    }
    public static java.lang.Object startLoginFragment(android.content.Context a0, boolean a1, boolean a2) {
        return null;
    }
}
