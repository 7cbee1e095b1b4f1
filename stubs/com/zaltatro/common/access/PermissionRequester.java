// Stand-in for the host app's PermissionRequester: the host is not part of this module; only what the module calls.
package com.zaltatro.common.access;

public class PermissionRequester {
    public PermissionRequester() {
    }
    public static java.lang.Object request(com.zaltatro.android.common.activity.AbsBaseActivity activity, com.zaltatro.common.permission.Action<java.util.List<String>> a1, com.zaltatro.common.permission.Action<java.util.List<String>> a2, java.lang.String a3) {
        return request((android.content.Context) activity, a1, a2, a3);
    }
    /** Asks for the permissions of the named page; the stand-in grants them at once. */
    public static java.lang.Object request(android.content.Context a0, com.zaltatro.common.permission.Action<java.util.List<String>> granted, com.zaltatro.common.permission.Action<java.util.List<String>> denied, java.lang.String a3) {
        if (granted != null) {
            granted.onAction(new java.util.ArrayList<String>());
        }
        return null;
    }
}
