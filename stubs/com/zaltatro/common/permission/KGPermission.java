// Stand-in for the host app's KGPermission: the host is not part of this module; only what the module calls.
package com.zaltatro.common.permission;

public class KGPermission {
    public KGPermission() {
    }
    public static boolean hasPermissions(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.String[] a1) {
        return false;
    }
    public static java.lang.Object with(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return null;
    }
    public static boolean hasPermissions(com.zaltatro.android.common.activity.AbsBaseFragment a0, java.lang.String[] a1) {
        return false;
    }
    public static java.lang.Object with(com.zaltatro.android.common.activity.AbsBaseFragment a0) {
        return null;
    }
    public static boolean hasPermissions(android.app.Activity a0, java.lang.String[] a1) {
        return false;
    }
    public static java.lang.Object with(android.app.Activity a0) {
        return null;
    }
}
