// Stand-in for the host app's Song: the host is not part of this module; only what the module calls.
package com.zaltatro.dto.sing.song.songs;

public class Song {
    public Song() {
    }
    public java.lang.String getHighHash() {
        return null;
    }
    public int getSongName() {
        return 0;
    }
    public java.lang.CharSequence getBestHash() {
        return null;
    }
    public java.lang.Object getSongNameWithTag() {
        return null;
    }
    public java.lang.Object getSingerName() {
        return null;
    }
    public java.lang.Object getAlbumURL() {
        return null;
    }
    public int getHasPitch() {
        return 0;
    }
    public java.lang.Object getSongId() {
        return null;
    }
    public java.lang.Object getSingerId() {
        return null;
    }
    public java.lang.Object getHashKey() {
        return null;
    }
    public java.lang.Object getPlayTime() {
        return null;
    }
    public java.lang.Object getBitRate() {
        return null;
    }
    public java.lang.Object getKrcId() {
        return null;
    }
}
