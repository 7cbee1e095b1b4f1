package com.zaltatro.android.kuqun;

/**
 * Told by {@link com.zaltatro.android.kuqun.songlist.SongListAddHelper} how adding the chosen songs
 * to a group's list ended when it did not succeed: the server refused (its answer) or the request
 * failed (the error).
 */
public interface KuqunSongAddCallback {
    void onAddFailed(Object o);

    void onNetworkError(Object o);
}
