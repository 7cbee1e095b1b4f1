// Stand-in for the host app's LocationPermissionUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.location;

public class LocationPermissionUtils {
    public LocationPermissionUtils() {
    }
    /** Whether the app holds a location permission (the device's state: Robolectric's granted permissions). */
    public static boolean isGranted(com.zaltatro.android.common.activity.AbsBaseActivity activity) {
        return activity != null && held(activity);
    }
    static boolean held(android.content.Context c) {
        return c.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED
                || c.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
    public static boolean isRefused(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return false;
    }
}
