// Stand-in for the host app's NetworkUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.netmusic.musicstore;

public class NetworkUtils extends com.zaltatro.common.utils.NetworkUtils {
    public NetworkUtils() {
    }
}
