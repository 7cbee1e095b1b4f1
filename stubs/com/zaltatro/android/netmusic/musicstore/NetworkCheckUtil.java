// Stand-in for the host app's NetworkCheckUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.android.netmusic.musicstore;

public class NetworkCheckUtil {
    public NetworkCheckUtil() {
    }
    public static boolean check(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return false;
    }
}
