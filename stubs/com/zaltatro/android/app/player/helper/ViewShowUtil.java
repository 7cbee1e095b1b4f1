// Stand-in for the host app's ViewShowUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.helper;

public class ViewShowUtil {
    public ViewShowUtil() {
    }
    public static void show(android.view.View[] a0) {
    }
    public static void hide(android.view.View[] a0) {
    }
}
