// Stand-in for the host app's PlaybackEngine: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service.util;

public class PlaybackEngine {
    public PlaybackEngine() {
    }
    private static com.zaltatro.framework.service.util.PlaybackEngine sInstance;
    public static synchronized com.zaltatro.framework.service.util.PlaybackEngine getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.framework.service.util.PlaybackEngine();
        }
        return sInstance;
    }
    public java.lang.Object prepareGuessMusic(com.zaltatro.android.common.entity.KGMusic a0, boolean a1, int a2) {
        return null;
    }
    public java.lang.Object playGuessMusic(java.lang.String a0) {
        return null;
    }
    public java.lang.Object stopGuessMusic() {
        return null;
    }
}
