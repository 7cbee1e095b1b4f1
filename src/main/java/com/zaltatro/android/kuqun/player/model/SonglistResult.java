// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.player.model;

public class SonglistResult {
    private boolean success;
    public SonglistResult() {
    }
    public int status;
    public boolean hasSongs() {
        return songs != null && !songs.isEmpty();
    }
    public java.util.List<com.zaltatro.android.kuqun.bean.KGMusicFavWrapper> songs;
    public boolean isSuccess() {
        return success;
    }
    public java.lang.Object version;
    public java.lang.Object extra;
    public int errorCode;
    public int songCount;
    public java.util.concurrent.CopyOnWriteArrayList songList;
    public int errcode;
    public int mode;
    public java.lang.Object progressInfo;
    public com.zaltatro.android.kuqun.bean.KGMusicFavWrapper currentSong;
}
