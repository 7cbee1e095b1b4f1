// Stand-in for the host app's TraceAction: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace;

public class TraceAction {
    public TraceAction() {
    }
    public static com.zaltatro.framework.statistics.easytrace.EasyTraceKeys locationTrace;
}
