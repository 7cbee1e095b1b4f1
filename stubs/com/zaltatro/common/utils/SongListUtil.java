// Stand-in for the host app's SongListUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class SongListUtil {
    public SongListUtil() {
    }
    public static java.lang.Object getFavPlaylist() {
        return null;
    }
}
