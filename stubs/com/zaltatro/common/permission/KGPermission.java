// Stand-in for the host app's KGPermission: the host is not part of this module; only what the module calls.
package com.zaltatro.common.permission;

/**
 * Every hasPermissions overload returns false, yet Request.start() passes the requested names to
 * the granted action and never calls the denied one, so every request here succeeds.
 */
public class KGPermission {
    public KGPermission() {
    }
    public static boolean hasPermissions(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.String[] a1) {
        return false;
    }
    public static Request with(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return new Request();
    }
    public static boolean hasPermissions(com.zaltatro.android.common.activity.AbsBaseFragment a0, java.lang.String[] a1) {
        return false;
    }
    public static Request with(com.zaltatro.android.common.activity.AbsBaseFragment a0) {
        return new Request();
    }
    public static boolean hasPermissions(android.app.Activity a0, java.lang.String[] a1) {
        return false;
    }
    public static Request with(android.app.Activity a0) {
        return new Request();
    }
    /**
     * A runtime permission request. The stand-in device grants every permission, so start() calls
     * the granted action with the requested permissions.
     */
    public static class Request {
        private java.util.List<java.lang.String> permissions = new java.util.ArrayList<java.lang.String>();
        private Action<java.util.List<java.lang.String>> granted;
        private Action<java.util.List<java.lang.String>> denied;
        public Request runtime() {
            return this;
        }
        public Request permission(java.lang.String[] names) {
            permissions = java.util.Arrays.asList(names);
            return this;
        }
        public Request permission(java.lang.String name) {
            return permission(new java.lang.String[]{name});
        }
        public Request onGranted(Action<java.util.List<java.lang.String>> action) {
            granted = action;
            return this;
        }
        public Request onDenied(Action<java.util.List<java.lang.String>> action) {
            denied = action;
            return this;
        }
        public Request rationale(java.lang.Object rationale) {
            return this;
        }
        public void start() {
            if (granted != null) {
                granted.onAction(permissions);
            }
        }
    }
}
