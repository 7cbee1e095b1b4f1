// Stand-in for the host app's Playlist: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.entity;

public class Playlist {
    public Playlist() {
    }
    public long getPlaylistId() {
        return 0L;
    }
    public long getId() {
        return 0L;
    }
    public int getListId() {
        return 0;
    }
    public java.lang.Object getTitle() {
        return null;
    }
    public java.lang.Object getSpecialId() {
        return null;
    }
    public java.lang.Object getCreateTime() {
        return null;
    }
    public java.lang.Object getUserId() {
        return null;
    }
    public java.lang.Object getIntro() {
        return null;
    }
    public java.lang.Object getGlobalCollectionId() {
        return null;
    }
    public java.lang.String getName() {
        return null;
    }
    public int getSongCount() {
        return 0;
    }
    public java.lang.Object getImageUrl(int a0) {
        return null;
    }
}
