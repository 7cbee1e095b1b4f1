// Stand-in for the host app's BroadcastUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.broadcast;

public class BroadcastUtil {
    public BroadcastUtil() {
    }
    public static void registerReceiver(java.lang.Object a0, android.content.IntentFilter a1) {
    }
    public static void unregisterReceiver(java.lang.Object a0) {
    }
    public static void registerReceiver(android.content.BroadcastReceiver a0, android.content.IntentFilter a1) {
    }
    public static void unregisterReceiver(android.content.BroadcastReceiver a0) {
    }
}
