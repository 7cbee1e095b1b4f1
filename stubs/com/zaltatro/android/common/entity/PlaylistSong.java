// Stand-in for the host app's PlaylistSong: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.entity;

public class PlaylistSong {
    public PlaylistSong() {
    }
    public java.lang.CharSequence getHash() {
        return null;
    }
    public com.zaltatro.android.common.entity.KGMusic getMusic() {
        return null;
    }
    public java.lang.Object getCloudFileId() {
        return null;
    }
    public java.lang.Object getSortWeight() {
        return null;
    }
    public java.lang.Object getAddTime() {
        return null;
    }
    public java.lang.Object getPlaylistId() {
        return null;
    }
    public java.lang.CharSequence getHashValue() {
        return null;
    }
}
