// Stand-in for the host app's ViewVisibilityUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.util;

public class ViewVisibilityUtils {
    public ViewVisibilityUtils() {
    }
    public static void show(android.view.View[] views) {
        for (android.view.View v : views) {
            v.setVisibility(android.view.View.VISIBLE);
        }
    }
    public static void hide(android.view.View[] views) {
        for (android.view.View v : views) {
            v.setVisibility(android.view.View.GONE);
        }
    }
}
