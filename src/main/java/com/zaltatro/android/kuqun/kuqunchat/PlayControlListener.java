package com.zaltatro.android.kuqun.kuqunchat;

/**
 * Clicks on the room's play bar: play/pause and switch song.
 */
public interface PlayControlListener {
    void onPlayPauseClick();

    void onSwitchSongClick();
}
