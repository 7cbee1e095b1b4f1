// Stand-in for the host app's KuqunTraceTask: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace.task;

public class KuqunTraceTask extends EasyTraceTask {
    public KuqunTraceTask() {
    }
    /** A task for the event key; its variables are set through EasyTraceTask's setters. */
    public KuqunTraceTask(java.lang.Object key) {
        super(key);
    }
}
