// Stand-in for the host app's TextSizeUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.util;

public class TextSizeUtils {
    public TextSizeUtils() {
    }
    public static java.lang.Object getTextSize(android.content.Context a0, float a1) {
        return null;
    }
}
