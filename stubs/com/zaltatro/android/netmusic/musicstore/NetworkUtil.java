// Stand-in for the host app's NetworkUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.android.netmusic.musicstore;

public class NetworkUtil {
    public NetworkUtil() {
    }
    public static boolean isNetworkAvailable(android.content.Context a0) {
        return true;
    }
}
