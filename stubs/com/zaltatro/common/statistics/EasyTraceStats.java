// Stand-in for the host app's EasyTraceStats: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics;

public class EasyTraceStats {
    public EasyTraceStats() {
    }
    public static java.lang.Object traceAsyncEasyLog(com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a0) {
        return null;
    }
}
