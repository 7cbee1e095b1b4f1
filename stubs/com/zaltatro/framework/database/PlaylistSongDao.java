// Stand-in for the host app's PlaylistSongDao: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.database;

public class PlaylistSongDao {
    public PlaylistSongDao() {
    }
    public static void loadMusicInfo(java.util.List a0) {
    }
    /** The songs of the user's lists (playlist id, hash), as the cloud tool adds and deletes them. */
    private static final java.util.Map<String, com.zaltatro.android.common.entity.PlaylistSong> SONGS = new java.util.concurrent.ConcurrentHashMap<>();
    public static com.zaltatro.android.common.entity.PlaylistSong querySongByHash(long playlistId, java.lang.CharSequence hash) {
        return hash == null ? null : SONGS.get(playlistId + "/" + hash);
    }
    public static void insert(long playlistId, com.zaltatro.android.common.entity.KGMusic music) {
        SONGS.put(playlistId + "/" + music.getHash(), new com.zaltatro.android.common.entity.PlaylistSong(playlistId, music));
    }
    public static boolean delete(long playlistId, java.lang.CharSequence hash) {
        return hash != null && SONGS.remove(playlistId + "/" + hash) != null;
    }
    /** The songs of the list, in no set order. */
    public static java.util.List queryPlaylistSongs(int playlistId, java.lang.String a1) {
        java.util.List<com.zaltatro.android.common.entity.PlaylistSong> out = new java.util.ArrayList<>();
        for (com.zaltatro.android.common.entity.PlaylistSong s : SONGS.values()) {
            if (Long.valueOf(playlistId).equals(s.getPlaylistId())) {
                out.add(s);
            }
        }
        return out;
    }
    /** The songs of the list, in no set order. */
    public static java.util.List queryPlaylistSongs(long playlistId, boolean a1, java.lang.Object a2) {
        return queryPlaylistSongs((int) playlistId, null);
    }
    public static java.util.List querySongs(long a0, boolean a1, java.lang.Object a2) {
        return null;
    }
}
