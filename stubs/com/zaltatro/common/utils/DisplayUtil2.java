// Stand-in for the host app's DisplayUtil2 (dp to px, screen width): the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class DisplayUtil2 {
    public static int dp(float dp) {
        return SystemUtils.dip2px(dp);
    }

    public static int dp(int dp) {
        return SystemUtils.dip2px(dp);
    }

    public static int screenWidth(android.content.Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
