// Stand-in for the host app's LyricData: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.lyric;

public class LyricData {
    public LyricData() {
    }
    public long[] c() {
        return null;
    }
    public long[] d() {
        return null;
    }
    public java.lang.String[][] e() {
        return null;
    }
}
