// Stand-in for the host app's StatusBarUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils.statusbar;

public class StatusBarUtil {
    public StatusBarUtil() {
    }
    public static java.lang.Object applyStyle(android.view.Window a0, java.lang.Object a1) {
        return null;
    }
}
