// Stand-in for the host app's PlaybackController: the host is not part of this module; only what the module calls.
package com.zaltatro.common.playback;

public class PlaybackController {
    public PlaybackController() {
    }
    public static com.zaltatro.framework.service.PlaybackController getInstance() {
        return null;
    }
    public java.lang.Object setAudioState(int a0) {
        return null;
    }
    public java.lang.Object setAudioStateEnabled(boolean a0) {
        return null;
    }
}
