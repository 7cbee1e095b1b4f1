// Stand-in for the host app's PlaylistMusic: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.entity;

public class PlaylistMusic {
    public PlaylistMusic() {
    }
    private com.zaltatro.android.common.entity.KGMusic music;
    /** A list's entry of the song. */
    public PlaylistMusic(com.zaltatro.android.common.entity.KGMusic music) {
        this.music = music;
    }
    public com.zaltatro.android.common.entity.KGMusic getMusic() {
        return music;
    }
}
