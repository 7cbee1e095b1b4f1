// Stand-in for the host app's PlaylistInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.mymusic.playlist.protocol;

public class PlaylistInfo {
    public PlaylistInfo() {
    }
    public java.lang.Object getGlobalCollectionId() {
        return null;
    }
    public java.lang.Object getTitle() {
        return null;
    }
    public java.lang.Object getImageUrl() {
        return null;
    }
    public java.lang.Object getSpecialId() {
        return null;
    }
    public java.lang.Object getUserId() {
        return null;
    }
    public java.lang.Object getIntro() {
        return null;
    }
    public java.lang.Object getSongCount() {
        return null;
    }
}
