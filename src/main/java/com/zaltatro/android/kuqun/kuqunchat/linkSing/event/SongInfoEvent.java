package com.zaltatro.android.kuqun.kuqunchat.linkSing.event;

import com.zaltatro.android.kuqun.kuqunchat.linkSing.entity.SongInfo;

import de.greenrobot.event.EventBus;

/**
 * Posted on the default EventBus when a member picked the song to sing (own type written from its
 * callers); the recommend and search pages close on it.
 */
public class SongInfoEvent {
    private final SongInfo songInfo;

    public SongInfoEvent(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    public static void postSongInfo(SongInfo info) {
        EventBus.getDefault().post(new SongInfoEvent(info));
    }
}
