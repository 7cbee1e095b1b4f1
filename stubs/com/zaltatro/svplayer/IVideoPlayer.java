// Stand-in for the host app's IVideoPlayer: the host is not part of this module; only what the module calls.
package com.zaltatro.svplayer;

public class IVideoPlayer {
    public IVideoPlayer() {
    }
    public int getVideoWidth() {
        return 0;
    }
    public int getVideoHeight() {
        return 0;
    }
}
