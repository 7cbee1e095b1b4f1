// Stand-in for the host app's AccSearchSongItem: the host is not part of this module; only what the module calls.
package com.zaltatro.dto.sing.song.songs;

public class AccSearchSongItem {
    public AccSearchSongItem() {
    }
    public java.lang.Object getId() {
        return null;
    }
    public java.lang.Object getSongName() {
        return null;
    }
    public java.lang.Object getSingerId() {
        return null;
    }
    public java.lang.CharSequence getSingerName() {
        return null;
    }
    public java.lang.Object getHashKey() {
        return null;
    }
    public java.lang.Object getPlayTime() {
        return null;
    }
    public java.lang.Object getKrcId() {
        return null;
    }
    public java.lang.Object getBitRate() {
        return null;
    }
    public java.lang.CharSequence getSongNameWithTag() {
        return null;
    }
    public java.lang.Object getAlbumURL() {
        return null;
    }
    public int getHasPitch() {
        return 0;
    }
}
