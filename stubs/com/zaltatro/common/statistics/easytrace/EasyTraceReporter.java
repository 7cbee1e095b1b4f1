// Stand-in for the host app's EasyTraceReporter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.easytrace;

public class EasyTraceReporter {
    public EasyTraceReporter() {
    }
    /** Trace calls do nothing here. */
    public static void report(com.zaltatro.framework.statistics.easytrace.EasyTraceKeys key) {
    }
}
