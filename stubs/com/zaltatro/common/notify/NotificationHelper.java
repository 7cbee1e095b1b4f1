// Stand-in for the host app's NotificationHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.notify;

public class NotificationHelper {
    public NotificationHelper() {
    }
    public static void getInstance() {
    }
}
