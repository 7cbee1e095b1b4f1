// Stand-in for the host app's TraceEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace;

public class TraceEvent {
    public TraceEvent() {
    }
}
