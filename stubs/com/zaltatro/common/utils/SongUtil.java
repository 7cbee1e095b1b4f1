// Stand-in for the host app's SongUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class SongUtil {
    public SongUtil() {
    }
    public static java.lang.Object getFavPlaylist() {
        return null;
    }
}
