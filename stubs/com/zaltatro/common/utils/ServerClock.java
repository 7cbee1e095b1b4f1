// Stand-in for the host app's ServerClock: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ServerClock {
    public ServerClock() {
    }
    public static boolean shouldShowContinuePlay(android.support.v4.app.FragmentActivity a0) {
        return false;
    }
    public static int[] getScreenSize(android.content.Context a0) {
        android.util.DisplayMetrics dm = (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
    public static int dip2px(android.content.Context a0, float a1) {
        return Math.round(a1 * (a0 == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : a0).getResources().getDisplayMetrics().density);
    }
    public static boolean isNetworkReady(android.app.Activity a0) {
        return true;
    }
}
