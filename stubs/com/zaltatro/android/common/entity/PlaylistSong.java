// Stand-in for the host app's PlaylistSong: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.entity;

public class PlaylistSong {
    public PlaylistSong() {
    }
    private long playlistId;
    private com.zaltatro.android.common.entity.KGMusic music;
    /** A song of a list. */
    public PlaylistSong(long playlistId, com.zaltatro.android.common.entity.KGMusic music) {
        this.playlistId = playlistId;
        this.music = music;
    }
    public java.lang.CharSequence getHash() {
        return music == null ? null : music.getHash();
    }
    public com.zaltatro.android.common.entity.KGMusic getMusic() {
        return music;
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
        return playlistId;
    }
    public java.lang.CharSequence getHashValue() {
        return getHash();
    }
}
