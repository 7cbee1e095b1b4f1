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
        return success || status == 1;
    }
    public java.lang.Object version;
    public java.lang.Object extra;
    public int errorCode;
    public int songCount;
    public java.util.concurrent.CopyOnWriteArrayList songList;
    public int errcode;
    public int mode;
    public ProgressInfo progressInfo;

    /** The server's play progress: the current song's hash and seconds into it. */
    public static class ProgressInfo {
        public int playProgress;
        public String curSong;
        public int quantity;
        public int switchTime;
    }
    public com.zaltatro.android.kuqun.bean.KGMusicFavWrapper currentSong;
}
