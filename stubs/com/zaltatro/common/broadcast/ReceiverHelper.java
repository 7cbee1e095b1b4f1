// Stand-in for the host app's ReceiverHelper: the host is not part of this module; only what the module calls.
// The app's own broadcasts stay in the app (register, registerReceiver, sendBroadcast): a broadcast reaches each
// receiver whose filter matches, on the main thread, after the sender's call. The system's reach a receiver
// registered with registerSysReceiver (on the app, as BroadcastUtil does); unregisterReceiver releases a receiver
// from both.
package com.zaltatro.common.broadcast;

public class ReceiverHelper {
    public ReceiverHelper() {
    }
    /** The receivers of the running app with their filters (a new app starts with none). */
    private static final java.util.List<Object[]> LOCAL = new java.util.ArrayList<>();
    private static android.content.Context owner;
    private static synchronized java.util.List<Object[]> local() {
        android.content.Context c = com.zaltatro.common.app.KGCommonApplication.getContext();
        if (c != owner) {
            LOCAL.clear();
            owner = c;
        }
        return LOCAL;
    }
    public static void registerReceiver(java.lang.Object receiver, android.content.IntentFilter filter) {
        if (receiver instanceof android.content.BroadcastReceiver) {
            registerReceiver((android.content.BroadcastReceiver) receiver, filter);
        }
    }
    public static void unregisterReceiver(java.lang.Object receiver) {
        if (receiver instanceof android.content.BroadcastReceiver) {
            unregisterReceiver((android.content.BroadcastReceiver) receiver);
        }
    }
    public static void register(java.lang.Object receiver, android.content.IntentFilter filter) {
        registerReceiver(receiver, filter);
    }
    public static void unregister(java.lang.Object receiver) {
        unregisterReceiver(receiver);
    }
    public static void registerReceiver(android.content.BroadcastReceiver receiver, android.content.IntentFilter filter) {
        if (receiver != null && filter != null) {
            synchronized (ReceiverHelper.class) {
                local().add(new Object[] {receiver, filter});
            }
        }
    }
    public static void registerSysReceiver(java.lang.Object receiver, android.content.IntentFilter filter) {
        if (receiver instanceof android.content.BroadcastReceiver) {
            BroadcastUtil.registerReceiver((android.content.BroadcastReceiver) receiver, filter);
        }
    }
    public static void unregisterReceiver(android.content.BroadcastReceiver receiver) {
        synchronized (ReceiverHelper.class) {
            for (java.util.Iterator<Object[]> it = local().iterator(); it.hasNext(); ) {
                if (it.next()[0] == receiver) {
                    it.remove();
                }
            }
        }
        BroadcastUtil.unregisterReceiver(receiver);
    }
    public static void unregisterSysReceiver(java.lang.Object receiver) {
        if (receiver instanceof android.content.BroadcastReceiver) {
            BroadcastUtil.unregisterReceiver((android.content.BroadcastReceiver) receiver);
        }
    }
    /** A receiver unregistered before the broadcast reaches it is not told. */
    private static synchronized boolean registered(android.content.Context c, android.content.BroadcastReceiver r) {
        for (Object[] e : local()) {
            if (e[0] == r && owner == c) {
                return true;
            }
        }
        return false;
    }
    public static void sendBroadcast(final android.content.Intent intent) {
        if (intent == null) {
            return;
        }
        final android.content.Context c;
        final java.util.List<android.content.BroadcastReceiver> to = new java.util.ArrayList<>();
        synchronized (ReceiverHelper.class) {
            local();
            c = owner;
            if (c == null) {
                return;
            }
            for (Object[] r : local()) {
                if (((android.content.IntentFilter) r[1]).match(intent.getAction(), intent.resolveTypeIfNeeded(c.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "ReceiverHelper") >= 0) {
                    to.add((android.content.BroadcastReceiver) r[0]);
                }
            }
        }
        if (to.isEmpty()) {
            return;
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (android.content.BroadcastReceiver r : to) {
                    if (registered(c, r)) {
                        r.onReceive(c, intent);
                    }
                }
            }
        });
    }
}
