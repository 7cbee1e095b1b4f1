// Stand-in for the host app's GrantAction: the host is not part of this module; only what the module calls.
package com.zaltatro.common.permission;

public class GrantAction<T> {
    public GrantAction() {
    }
    public void onTokenAction(java.lang.String a0, java.util.List a1) {
    }
}
