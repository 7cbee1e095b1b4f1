// Stand-in for the host app's SystemUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class SystemUtil {
    public SystemUtil() {
    }
    public static java.lang.Object dpToPx(float dp) {
        return Math.round(dp * com.zaltatro.common.app.KGCommonApplication.getContext().getResources().getDisplayMetrics().density);
    }
    public static boolean isSdcardAvailable(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return false;
    }
    public static boolean isNetworkAvailable(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return true;
    }
}
