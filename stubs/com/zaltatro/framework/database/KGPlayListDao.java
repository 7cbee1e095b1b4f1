// Stand-in for the host app's KGPlayListDao: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.database;

public class KGPlayListDao {
    public KGPlayListDao() {
    }
    public static java.util.ArrayList getPlaylists(int a0, boolean a1) {
        return null;
    }
    public static com.zaltatro.android.common.entity.Playlist queryPlaylist(int a0, java.lang.Object a1) {
        return null;
    }
}
