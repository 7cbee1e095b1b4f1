// Stand-in for the host app's MusicUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class MusicUtils {
    public MusicUtils() {
    }
    public static java.lang.Object getUserId() {
        return null;
    }
}
