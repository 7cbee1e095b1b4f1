// Stand-in for the host app's KuqunTraceTask: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace.task;

public class KuqunTraceTask {
    public KuqunTraceTask() {
    }
    public KuqunTraceTask(java.lang.Object a0) {
    }
    public KuqunTraceTask setSvar1(java.lang.String a0) {
        return this;
    }
}
