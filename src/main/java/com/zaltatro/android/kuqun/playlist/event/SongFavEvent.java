/*
 * Immutable event holding a song hash and two booleans, set once in the constructor and read only
 * through the getters; PlaylistPresenterImpl posts it on EventBus after uploadSong reports
 * success.
 */
package com.zaltatro.android.kuqun.playlist.event;

/**
 * 播放列表收藏事件
 */

public class SongFavEvent {
    private boolean favored;
    private boolean flag;
    private String songHash;

    public SongFavEvent(boolean isFavored, boolean isFlag, String songHashId){
        this.favored = isFavored;
        this.flag = isFlag;
        this.songHash = songHashId;
    }

    public boolean isFavored(){
        return favored;
    }

    public boolean isFlagged(){
        return flag;
    }

    public String getSongHash(){
        return songHash;
    }
}
