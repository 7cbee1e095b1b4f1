// Stand-in for the host app's StatisticsTracker: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.tracker;

public class StatisticsTracker {
    public StatisticsTracker() {
    }
    public static java.lang.Object trace(com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a0) {
        return null;
    }
    public static java.lang.Object track(com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a0) {
        return null;
    }
    /** Reports one trace key (statistics are not sent in this stand-in). */
    public static void traceEvent(com.zaltatro.framework.statistics.easytrace.EasyTraceKeys key) {
    }
}
