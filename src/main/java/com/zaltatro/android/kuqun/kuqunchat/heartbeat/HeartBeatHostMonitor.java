package com.zaltatro.android.kuqun.kuqunchat.heartbeat;

import com.zaltatro.android.kuqun.kuqunchat.heartbeat.host.HostViewHelper;

/**
 * Watches the round's host: when the host enters, leaves or changes, the host seat is shown
 * again from the members the room knows.
 */
public class HeartBeatHostMonitor {

    private static HostViewHelper hostView;

    public static void attach(HostViewHelper helper) {
        hostView = helper;
    }

    public static void refresh() {
        HostViewHelper current = hostView;
        if (current != null) {
            current.update();
        }
    }
}
