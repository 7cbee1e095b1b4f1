// Stand-in for the host app's LyricManager: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.lyric;

public class LyricManager {
    public LyricManager() {
    }
    private static com.zaltatro.framework.lyric.LyricManager sInstance;
    public static synchronized com.zaltatro.framework.lyric.LyricManager getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.framework.lyric.LyricManager();
        }
        return sInstance;
    }
    public java.lang.Object addLyricView(com.zaltatro.android.common.widget.PlayerMiniLyricView a0) {
        return null;
    }
    public java.lang.Object removeLyricView(com.zaltatro.android.common.widget.PlayerMiniLyricView a0) {
        return null;
    }
    public java.lang.Object bindView(com.zaltatro.android.common.widget.PlayerMiniLyricView a0) {
        return null;
    }
    public java.lang.Object unbindView(com.zaltatro.android.common.widget.PlayerMiniLyricView a0) {
        return null;
    }
}
