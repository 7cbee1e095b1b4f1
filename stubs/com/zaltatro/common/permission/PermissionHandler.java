// Stand-in for the host app's PermissionHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.common.permission;

public class PermissionHandler {
    public PermissionHandler() {
    }
    public static boolean hasStoragePermission(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return false;
    }
    public static void showDeniedDialog(android.app.Activity a0, java.lang.String a1, java.lang.String a2, java.lang.Object a3, java.lang.Object a4) {
    }
}
