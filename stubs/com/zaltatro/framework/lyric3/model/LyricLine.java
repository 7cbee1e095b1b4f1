// Stand-in for the host app's LyricLine: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.lyric3.model;

public class LyricLine {
    public LyricLine() {
    }
    public int index;
    public java.lang.Object setHighlighted(boolean a0) {
        return null;
    }
    public long getStartTime() {
        return 0L;
    }
    public long getEndTime() {
        return 0L;
    }
    public int textColor;
}
