// Stand-in for the host app's PlaylistMusic: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.entity;

public class PlaylistMusic {
    public PlaylistMusic() {
    }
    public com.zaltatro.android.common.entity.KGMusic getMusic() {
        return null;
    }
}
