// Stand-in for the host app's EventReporter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.report;

public class EventReporter {
    public EventReporter() {
    }
    public static java.lang.Object reportTask(com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a0) {
        return null;
    }
    public static java.lang.Object reportKey(java.lang.Object a0) {
        return null;
    }
    public static java.lang.Object report(com.zaltatro.framework.statistics.easytrace.task.TraceTask a0) {
        return null;
    }
}
