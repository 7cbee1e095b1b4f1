// Stand-in for the host app's PlaylistMusicDao: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.database;

public class PlaylistMusicDao {
    public PlaylistMusicDao() {
    }
    /** The song of the list (its id, the song's hash) as the list holds it (PlaylistSongDao); null when it is not in it. */
    public static com.zaltatro.android.common.entity.PlaylistMusic queryPlaylistMusic(int playlistId, java.lang.Object a1, java.lang.String hash) {
        com.zaltatro.android.common.entity.PlaylistSong song = PlaylistSongDao.querySongByHash(playlistId, hash);
        return song == null ? null : new com.zaltatro.android.common.entity.PlaylistMusic(song.getMusic());
    }
}
