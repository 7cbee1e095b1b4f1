/*
 * EventBus payload from DjSongManager's refresh: whether DJ mode is on, and its songs, which are
 * null when it is off.
 */
package com.zaltatro.android.kuqun.djsonglist.event;

import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;

public class DjSongsEvent {
    public boolean isDjMode;

    public KGMusicFavWrapper[] songs;

    public DjSongsEvent(boolean isDjMode, KGMusicFavWrapper[] songs) {
        this.isDjMode = isDjMode;
        this.songs = songs;
    }
}
