// Stand-in for the host app's ServerClock: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ServerClock {
    public ServerClock() {
    }
    public static boolean shouldShowContinuePlay(android.support.v4.app.FragmentActivity a0) {
        return false;
    }
    public static int[] getScreenSize(android.content.Context context) {
        android.util.DisplayMetrics dm = (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
    public static int dip2px(android.content.Context context, float dp) {
        return Math.round(dp * (context == null ? com.zaltatro.common.app.KGCommonApplication.getContext() : context).getResources().getDisplayMetrics().density);
    }
    public static boolean isNetworkReady(android.app.Activity a0) {
        return true;
    }
}
