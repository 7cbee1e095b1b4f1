// Stand-in for the host app's StatusBarHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils.statusbar;

public class StatusBarHelper {
    public StatusBarHelper() {
    }
    public static java.lang.Object setLightMode(android.view.Window a0, boolean a1) {
        return null;
    }
}
