// Stand-in for the host app's FavPlaylistUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class FavPlaylistUtils {
    public FavPlaylistUtils() {
    }
    public static com.zaltatro.android.common.entity.Playlist getFavPlaylist() {
        return null;
    }
    public static boolean isFavorite(com.zaltatro.android.common.entity.KGMusic a0) {
        return false;
    }
}
