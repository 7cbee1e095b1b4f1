// Stand-in for the host app's FavPlaylistUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class FavPlaylistUtils {
    public FavPlaylistUtils() {
    }
    /** The signed-in user's favourites list (one list here). */
    private static final com.zaltatro.android.common.entity.Playlist FAV = new com.zaltatro.android.common.entity.Playlist();
    public static com.zaltatro.android.common.entity.Playlist getFavPlaylist() {
        return FAV;
    }
    public static boolean isFavorite(com.zaltatro.android.common.entity.KGMusic music) {
        return music != null && com.zaltatro.framework.database.PlaylistSongDao.querySongByHash(FAV.getPlaylistId(), music.getHash()) != null;
    }
}
