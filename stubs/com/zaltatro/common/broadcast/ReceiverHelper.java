// Stand-in for the host app's ReceiverHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.broadcast;

public class ReceiverHelper {
    public ReceiverHelper() {
    }
    public static void registerReceiver(java.lang.Object a0, android.content.IntentFilter a1) {
    }
    public static void unregisterReceiver(java.lang.Object a0) {
    }
    public static void register(java.lang.Object a0, android.content.IntentFilter a1) {
    }
    public static void unregister(java.lang.Object a0) {
    }
    public static void registerReceiver(android.content.BroadcastReceiver a0, android.content.IntentFilter a1) {
    }
    public static void registerSysReceiver(java.lang.Object a0, android.content.IntentFilter a1) {
    }
    public static void unregisterReceiver(android.content.BroadcastReceiver a0) {
    }
    public static void unregisterSysReceiver(java.lang.Object a0) {
    }
    public static void sendBroadcast(android.content.Intent a0) {
    }
}
