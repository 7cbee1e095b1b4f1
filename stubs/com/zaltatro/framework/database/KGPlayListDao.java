// Stand-in for the host app's KGPlayListDao: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.database;

public class KGPlayListDao {
    public KGPlayListDao() {
    }
    /** The user's lists on the device. */
    private static final java.util.List<com.zaltatro.android.common.entity.Playlist> LISTS = new java.util.concurrent.CopyOnWriteArrayList<>();
    public static void insert(com.zaltatro.android.common.entity.Playlist playlist) {
        LISTS.add(playlist);
    }
    /** The user's lists (the kind and the count flag make no difference here). */
    public static java.util.ArrayList getPlaylists(int a0, boolean a1) {
        return new java.util.ArrayList<>(LISTS);
    }
    public static com.zaltatro.android.common.entity.Playlist queryPlaylist(int a0, java.lang.Object a1) {
        return null;
    }
}
