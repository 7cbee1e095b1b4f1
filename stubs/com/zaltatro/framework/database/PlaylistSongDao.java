// Stand-in for the host app's PlaylistSongDao: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.database;

public class PlaylistSongDao {
    public PlaylistSongDao() {
    }
    public static void loadMusicInfo(java.util.List a0) {
    }
    public static com.zaltatro.android.common.entity.PlaylistSong querySongByHash(long a0, java.lang.CharSequence a1) {
        return null;
    }
    public static java.util.List queryPlaylistSongs(int a0, java.lang.String a1) {
        return null;
    }
    public static java.util.List queryPlaylistSongs(long a0, boolean a1, java.lang.Object a2) {
        return null;
    }
    public static java.util.List querySongs(long a0, boolean a1, java.lang.Object a2) {
        return null;
    }
}
