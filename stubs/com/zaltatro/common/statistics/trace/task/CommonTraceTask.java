// Stand-in for the host app's CommonTraceTask: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.trace.task;

public class CommonTraceTask {
    public CommonTraceTask() {
    }
    public CommonTraceTask(android.content.Context a0, java.lang.Object a1) {
    }
    public com.zaltatro.common.statistics.trace.task.CommonTraceTask setIvar4(java.lang.String a0) {
        return null;
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setSource(java.lang.String a0) {
        return null;
    }
}
