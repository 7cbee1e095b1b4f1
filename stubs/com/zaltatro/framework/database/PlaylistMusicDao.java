// Stand-in for the host app's PlaylistMusicDao: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.database;

public class PlaylistMusicDao {
    public PlaylistMusicDao() {
    }
    public static com.zaltatro.android.common.entity.PlaylistMusic queryPlaylistMusic(int a0, java.lang.Object a1, java.lang.String a2) {
        return null;
    }
}
