// Stand-in for the host app's ViewClickGuard: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ViewClickGuard {
    public ViewClickGuard() {
    }
    public static void disableFor(android.view.View a0, long a1) {
    }
}
