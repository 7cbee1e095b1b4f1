// Stand-in for the host app's NotificationHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.notify;

public class NotificationHelper {
    public NotificationHelper() {
    }
    private static final NotificationHelper INSTANCE = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    /** Removes the host's notification with this id (and tag); the stand-in shows none. */
    public void cancel(int id) {
    }

    public void cancel(int id, String tag) {
    }
}
