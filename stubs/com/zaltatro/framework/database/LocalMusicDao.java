// Stand-in for the host app's LocalMusicDao: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.database;

public class LocalMusicDao {
    public LocalMusicDao() {
    }
    public static java.util.List getUserAddAudioFromKGSongsSortedByFileName(int a0) {
        return null;
    }
}
