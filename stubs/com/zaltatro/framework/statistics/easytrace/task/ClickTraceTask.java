// Stand-in for the host app's ClickTraceTask: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace.task;

public class ClickTraceTask {
    public ClickTraceTask() {
    }
    public ClickTraceTask(java.lang.Object a0) {
    }
    public ClickTraceTask(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.Object a1) {
    }
    public com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask setFt(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setIvar4(java.lang.String a0) {
        return null;
    }
    public static Object setSource(String a0) {
        return null;
    }
}
