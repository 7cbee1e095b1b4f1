// Stand-in for the host app's TraceEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.model.event;

public class TraceEvent extends com.zaltatro.framework.statistics.easytrace.TraceEvent {
    public TraceEvent() {
    }
}
