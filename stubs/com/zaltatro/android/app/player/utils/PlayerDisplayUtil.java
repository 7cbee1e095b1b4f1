// Stand-in for the host app's PlayerDisplayUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.utils;

public class PlayerDisplayUtil {
    public PlayerDisplayUtil() {
    }
    public static java.lang.Object dpToPx(android.content.Context a0, float a1) {
        return null;
    }
    public static java.lang.Object spToPx(android.content.Context a0, float a1) {
        return null;
    }
}
