// Stand-in for the host app's ConnectivityUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ConnectivityUtils {
    public ConnectivityUtils() {
    }
    /** Whether the device's active network is connected (the system's network state). */
    public static boolean isConnected(com.zaltatro.android.common.activity.AbsBaseActivity activity) {
        return !"nonetwork".equals(ScreenUtils.getNetworkType(activity));
    }
}
