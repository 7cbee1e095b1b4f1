// Stand-in for the host app's PermissionRequester: the host is not part of this module; only what the module calls.
package com.zaltatro.common.access;

public class PermissionRequester {
    public PermissionRequester() {
    }
    public static java.lang.Object request(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.Object a1, java.lang.Object a2, java.lang.String a3) {
        return null;
    }
}
