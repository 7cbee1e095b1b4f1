// Stand-in for the host app's GrantAction: the host is not part of this module; only what the module calls.
package com.zaltatro.common.permission;

public class GrantAction<T> implements Action<T> {
    public GrantAction() {
    }
    public void onTokenAction(java.lang.String a0, T a1) {
    }
    public void onAction(T data) {
        onTokenAction(null, data);
    }
}
