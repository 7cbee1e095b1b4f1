// Stand-in for the host app's UnreadTracker: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.event;

public class UnreadTracker {
    public UnreadTracker() {
    }
    public static boolean getInstance() {
        return false;
    }
}
