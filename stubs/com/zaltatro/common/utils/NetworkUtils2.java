// Stand-in for the host app's NetworkUtils2: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class NetworkUtils2 {
    public NetworkUtils2() {
    }
    /** The device's storage state: mounted. */
    public static boolean isSDCardAvailable(android.content.Context a0) {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }
}
