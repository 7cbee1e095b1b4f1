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
    public static void registerReceiver(android.content.BroadcastReceiver receiver, android.content.IntentFilter filter) {
        android.content.Context c = com.zaltatro.common.app.KGCommonApplication.getContext();
        if (c == null || receiver == null)
            return;
        if (android.os.Build.VERSION.SDK_INT >= 33)
            c.registerReceiver(receiver, filter, android.content.Context.RECEIVER_EXPORTED);
        else
            c.registerReceiver(receiver, filter);
    }
    public static void unregisterReceiver(android.content.BroadcastReceiver receiver) {
        android.content.Context c = com.zaltatro.common.app.KGCommonApplication.getContext();
        if (c == null || receiver == null)
            return;
        try {
            c.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
