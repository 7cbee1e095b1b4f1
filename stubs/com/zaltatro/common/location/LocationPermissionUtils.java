// Stand-in for the host app's LocationPermissionUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.location;

public class LocationPermissionUtils {
    public LocationPermissionUtils() {
    }
    public static boolean isGranted(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return false;
    }
    public static boolean isRefused(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return false;
    }
}
