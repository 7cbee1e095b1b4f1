// Stand-in for the host app's KuqunTraceTask: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace.task;

public class KuqunTraceTask extends EasyTraceTask {
    public KuqunTraceTask() {
    }
    public KuqunTraceTask(java.lang.Object a0) {
    }
    public KuqunTraceTask setSvar1(String a0) {
        return this;
    }
    /** Statistics do nothing in this build: the task only keeps what it is given. */
    public KuqunTraceTask(android.content.Context context, Object key) {
    }
    public KuqunTraceTask setIvar1(String a0) {
        return this;
    }
    public KuqunTraceTask setBundleVersion(Object a0) {
        return this;
    }
    public KuqunTraceTask setFo(String a0) {
        return this;
    }
}
