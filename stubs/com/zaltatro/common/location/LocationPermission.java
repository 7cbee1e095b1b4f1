// Stand-in for the host app's LocationPermission: the host is not part of this module; only what the module calls.
package com.zaltatro.common.location;

public class LocationPermission {
    public LocationPermission() {
    }
    public static boolean hasPermission(android.content.Context a0) {
        return false;
    }
}
