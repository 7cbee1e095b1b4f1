// Stand-in for the host app's TraceTask: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace.task;

public class TraceTask {
    public TraceTask() {
    }
    public TraceTask(com.zaltatro.framework.statistics.easytrace.TraceKey a0) {
    }
    public TraceTask(android.content.Context a0, java.lang.Object a1, java.lang.String a2) {
    }
    public TraceTask(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.Object a1) {
    }
    public com.zaltatro.framework.statistics.easytrace.task.TraceTask setSvar1(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setIvar1(java.lang.String a0) {
        return null;
    }
}
