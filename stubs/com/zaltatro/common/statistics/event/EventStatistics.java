// Stand-in for the host app's EventStatistics: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.event;

public class EventStatistics {
    public EventStatistics() {
    }
    /** Statistics do nothing in the stand-in. */
    public static void report(java.lang.Object a0) {
    }
}
