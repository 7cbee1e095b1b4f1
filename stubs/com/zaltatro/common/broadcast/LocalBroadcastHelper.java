// Stand-in for the host app's LocalBroadcastHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.broadcast;

public class LocalBroadcastHelper {
    public LocalBroadcastHelper() {
    }
    public static void register(java.lang.Object a0, android.content.IntentFilter a1) {
    }
    public static void unregister(java.lang.Object a0) {
    }
}
