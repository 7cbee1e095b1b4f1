// Stand-in for the host app's TraceReporter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.trace;

public class TraceReporter {
    public TraceReporter() {
    }
    public static java.lang.Object report(com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a0) {
        return null;
    }
    public void setGroupId(int a0) {
    }
}
