// Stand-in for the host app's ViewVisibilityUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.util;

public class ViewVisibilityUtils {
    public ViewVisibilityUtils() {
    }
    public static void show(android.view.View[] a0) {
        for (android.view.View v : a0) {
            v.setVisibility(android.view.View.VISIBLE);
        }
    }
    public static void hide(android.view.View[] a0) {
        for (android.view.View v : a0) {
            v.setVisibility(android.view.View.GONE);
        }
    }
}
