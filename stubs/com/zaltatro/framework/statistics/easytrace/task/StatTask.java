// Stand-in for the host app's StatTask: the host is not part of this module; only what the module calls.
// A trace task of one key, filled through the trace task's setters (statistics are not sent here).
package com.zaltatro.framework.statistics.easytrace.task;

public class StatTask extends EasyTraceTask {
    public StatTask() {
    }
    /** A task for the event key; its variables are set through EasyTraceTask's setters. */
    public StatTask(java.lang.Object key) {
        super(key);
    }
    public StatTask(com.zaltatro.framework.statistics.easytrace.EasyTraceKeys key) {
        super(key);
    }
}
