// Stand-in for the host app's LocationPermissionUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.location;

public class LocationPermissionUtil {
    public LocationPermissionUtil() {
    }
    public static java.lang.Object openLocationSettings(android.content.Context a0) {
        return null;
    }
    /** Asks for the location permission: the stand-in device shows no prompt; granted when the app holds it, else denied. */
    public static void requestPermission(android.content.Context context, com.zaltatro.common.permission.KGCommonRational rational,
            com.zaltatro.common.permission.Action<java.util.List<String>> granted,
            com.zaltatro.common.permission.Action<java.util.List<String>> denied, String permission) {
        java.util.List<String> list = new java.util.ArrayList<>();
        list.add(permission);
        boolean held = context != null && LocationPermissionUtils.held(context);
        if (held && granted != null) {
            granted.onAction(list);
        } else if (!held && denied != null) {
            denied.onAction(list);
        }
    }
}
