// Stand-in for the host app's TraceKey: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace;

public class TraceKey {
    public TraceKey() {
    }
}
