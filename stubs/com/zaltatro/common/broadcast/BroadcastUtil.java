// Stand-in for the host app's BroadcastUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.broadcast;

public class BroadcastUtil {
    public BroadcastUtil() {
    }
    public static void registerReceiver(java.lang.Object a0, android.content.IntentFilter a1) {
    }
    public static void unregisterReceiver(java.lang.Object a0) {
    }
    /** Registers with the app, so the system's and the app's broadcasts reach the receiver. */
    public static void registerReceiver(android.content.BroadcastReceiver a0, android.content.IntentFilter a1) {
        android.content.Context c = com.zaltatro.common.app.KGCommonApplication.getContext();
        if (c == null || a0 == null)
            return;
        if (android.os.Build.VERSION.SDK_INT >= 33)
            c.registerReceiver(a0, a1, android.content.Context.RECEIVER_EXPORTED);
        else
            c.registerReceiver(a0, a1);
    }
    public static void unregisterReceiver(android.content.BroadcastReceiver a0) {
        android.content.Context c = com.zaltatro.common.app.KGCommonApplication.getContext();
        if (c == null || a0 == null)
            return;
        try {
            c.unregisterReceiver(a0);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
