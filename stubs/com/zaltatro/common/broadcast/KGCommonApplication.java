// Stand-in for the host app's broadcast KGCommonApplication: the host is not part of this module; only what the module calls.
// Registers receivers on the application context.
package com.zaltatro.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class KGCommonApplication {
    public KGCommonApplication() {
    }
    public static android.content.Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context c = com.zaltatro.common.app.KGCommonApplication.getContext();
        return c == null ? null : c.registerReceiver(receiver, filter);
    }
    public static void unregisterReceiver(BroadcastReceiver receiver) {
        Context c = com.zaltatro.common.app.KGCommonApplication.getContext();
        if (c == null) {
            return;
        }
        try {
            c.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
    public static android.content.Context getContext() {
        return com.zaltatro.common.app.KGCommonApplication.getContext();
    }
}
