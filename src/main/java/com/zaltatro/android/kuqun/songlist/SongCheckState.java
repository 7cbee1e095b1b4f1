package com.zaltatro.android.kuqun.songlist;

/**
 * Tells the song list which rows are checked while it is being edited (own type written from its
 * caller, SongListAdapter).
 */
public interface SongCheckState {
    boolean isChecked(int position);
}
