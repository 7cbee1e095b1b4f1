// Stand-in for the host app's SongHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.common.utils;

public class SongHelper {
    public SongHelper() {
    }
    public SongHelper(android.content.Context a0) {
    }
    public java.lang.Object release() {
        return null;
    }
}
