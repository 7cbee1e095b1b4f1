// Stand-in for the host app's MenuUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.utils;

public class MenuUtils {
    public MenuUtils() {
    }
    public static android.view.Menu createMenu(android.content.Context a0) {
        return null;
    }
}
