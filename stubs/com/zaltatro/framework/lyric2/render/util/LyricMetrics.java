// Stand-in for the host app's LyricMetrics: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.lyric2.render.util;

public class LyricMetrics {
    public LyricMetrics() {
    }
    public static float getWordHeight(java.lang.Object a0) {
        return 0f;
    }
    public static float getTopOffset(java.lang.Object a0) {
        return 0f;
    }
    public static float getBaselineOffset(java.lang.Object a0) {
        return 0f;
    }
}
