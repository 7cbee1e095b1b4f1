/*
 * Carries a song list response from DjSongManager.requestSongList to EventBus subscribers; it is
 * posted on the main thread.
 */
package com.zaltatro.android.kuqun.djsonglist.event;

import com.zaltatro.android.kuqun.songlist.protocol.SongListEditProtocol;

/**
 * 请求到歌单数据
 */
public class DjSongListEvent {
    private SongListEditProtocol.SongListEditResponse songList;

    public DjSongListEvent(SongListEditProtocol.SongListEditResponse songList) {
        this.songList = songList;
    }

    public SongListEditProtocol.SongListEditResponse getSongList() {
        return songList;
    }
}
