// Stand-in for the host app's PermissionUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.location;

public class PermissionUtils {
    public PermissionUtils() {
    }
    public static boolean hasLocationPermission(com.zaltatro.android.common.delegate.DelegateFragment a0) {
        return false;
    }
}
