// Stand-in for the host app's PlaybackServiceProxy: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service;

public class PlaybackServiceProxy {
    public PlaybackServiceProxy() {
    }
    private static com.zaltatro.framework.service.PlaybackServiceProxy sInstance;
    public static synchronized com.zaltatro.framework.service.PlaybackServiceProxy getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.framework.service.PlaybackServiceProxy();
        }
        return sInstance;
    }
    public java.lang.Object notifyChange(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setLiveAudioMode(boolean a0) {
        return null;
    }
}
