// Stand-in for the host app's NetworkCheckHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.netmusic.musicstore;

public class NetworkCheckHelper {
    public NetworkCheckHelper() {
    }
    public static boolean checkNetwork(android.app.Activity a0) {
        return true;
    }
}
