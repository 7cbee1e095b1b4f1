// Stand-in for the host app's ActivityDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.delegate;

public class ActivityDelegate {
    public ActivityDelegate() {
    }
    public ActivityDelegate(android.app.Activity activity) {
        this.activity = activity;
    }
    public android.app.Activity activity;
    public int getNavigationBarHeight() {
        return 0;
    }
    public int getMinKeyboardHeight(int a0) {
        return 0;
    }
}
