// Stand-in for the host app's ViewShowUtil: the host is not part of this module; only what the module calls.
// Shows or hides (takes out of the layout) the views given.
package com.zaltatro.android.app.player.helper;

public class ViewShowUtil {
    public ViewShowUtil() {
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
