// Stand-in for the host app's TraceSource: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace.task;

public class TraceSource {
    public TraceSource() {
    }
    /** Kinds of trace sources. */
    public enum Type {
        FAV
    }
}
