// Stand-in for the host app's PermissionActivity: the host is not part of this module; only what the module calls.
package com.zaltatro.common.permission;

public class PermissionActivity {
    public PermissionActivity() {
    }
    public static java.lang.Object permissionSetting(android.content.Context a0, java.lang.Object a1) {
        return null;
    }
    public static java.lang.Object permissionSetting(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.Object a1) {
        return null;
    }
    public static java.lang.Object permissionSetting(android.content.Context a0, RequestListener a1) {
        return null;
    }
    public static java.lang.Object permissionSetting(com.zaltatro.android.common.activity.AbsBaseActivity a0, RequestListener a1) {
        return null;
    }
    /** Told when the user comes back from the system permission settings. */
    public interface RequestListener {
        void onRequestCallback();
}
}
