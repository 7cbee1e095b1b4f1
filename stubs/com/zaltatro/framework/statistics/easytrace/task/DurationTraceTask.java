// Stand-in for the host app's DurationTraceTask: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace.task;

public class DurationTraceTask {
    public DurationTraceTask() {
    }
    public DurationTraceTask(android.content.Context a0, java.lang.Object a1, java.lang.String a2, int a3, java.lang.String a4) {
    }
    public DurationTraceTask(android.content.Context a0, com.zaltatro.framework.statistics.easytrace.EasyTraceKeys a1, long a2) {
    }
    public DurationTraceTask setSource(String a0) {
        return this;
    }
}
