// Stand-in for the host app's Playlist: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.entity;

public class Playlist {
    public Playlist() {
    }
    private int listId;
    private String name;
    /** One of the user's lists on the device (its songs are PlaylistSongDao's under listId). */
    public Playlist(int listId, String name) {
        this.listId = listId;
        this.name = name;
    }
    public long getPlaylistId() {
        return 0L;
    }
    public long getId() {
        return 0L;
    }
    public int getListId() {
        return listId;
    }
    public java.lang.Object getTitle() {
        return name;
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
        return name;
    }
    public int getSongCount() {
        return com.zaltatro.framework.database.PlaylistSongDao.queryPlaylistSongs(listId, null).size();
    }
    public java.lang.Object getImageUrl(int a0) {
        return null;
    }
}
