// Stand-in for the host app's LocationPermissionUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.location;

public class LocationPermissionUtil {
    public LocationPermissionUtil() {
    }
    public static java.lang.Object openLocationSettings(android.content.Context a0) {
        return null;
    }
}
