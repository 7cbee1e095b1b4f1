// Stand-in for the host app's EventTracker: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.trace;

public class EventTracker {
    public EventTracker() {
    }
    /** Statistics: nothing is recorded. */
    public static void onEvent(java.lang.Object key) {
    }
}
