// Stand-in for the host app's EasyTraceTask: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace.task;

public class EasyTraceTask extends com.zaltatro.common.statistics.task.base.BaseTraceTask {
    public EasyTraceTask() {
    }
    public EasyTraceTask(com.zaltatro.framework.statistics.easytrace.EasyTraceKeys a0) {
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setSvar1(java.lang.String a0) {
        return this;
    }
    public EasyTraceTask(java.lang.Object a0) {
    }
    public EasyTraceTask(android.content.Context a0, com.zaltatro.framework.statistics.easytrace.EasyTraceKeys a1) {
    }
    public EasyTraceTask(android.content.Context a0, com.zaltatro.common.statistics.key.StatisticsKey a1) {
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setSource(java.lang.String a0) {
        return this;
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setIvar1(java.lang.String a0) {
        return this;
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setIvarr2(java.lang.Object a0) {
        return this;
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setSvar2(java.lang.String a0) {
        return this;
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setIvar1(java.lang.Object a0) {
        return this;
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setSvar4(java.lang.String a0) {
        return this;
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setIvar4(java.lang.String a0) {
        return this;
    }
    public EasyTraceTask(com.zaltatro.framework.statistics.easytrace.TraceEvent a0) {
    }
    public EasyTraceTask(com.zaltatro.framework.statistics.easytrace.EasyTraceTaskKey a0) {
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setIvarr2(java.lang.String a0) {
        return this;
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setIvar3(java.lang.String a0) {
        return this;
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setIvar4(java.lang.Object a0) {
        return this;
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setFo(java.lang.String a0) {
        return this;
    }
    public EasyTraceTask(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.Object a1, java.lang.String a2) {
    }
    public EasyTraceTask(android.content.Context a0, java.lang.Object a1, java.lang.String a2) {
    }
    public static java.lang.Object create(android.content.Context a0, java.lang.Object a1, java.lang.String a2) {
        return null;
    }
    public com.zaltatro.common.statistics.model.source.StatisticsSource setFt(java.lang.String a0) {
        return null;
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setAbsSvar3(java.lang.Object a0) {
        return this;
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setAbsSvar3(java.lang.String a0) {
        return this;
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setAbsSvar5(java.lang.String a0) {
        return this;
    }
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setAbsSvar6(java.lang.String a0) {
        return this;
    }
    public EasyTraceTask(android.content.Context a0, com.zaltatro.framework.statistics.easytrace.EasyTraceKeys a1, java.lang.String a2) {
    }
    public EasyTraceTask(com.zaltatro.android.common.activity.AbsBaseActivity a0, com.zaltatro.framework.statistics.easytrace.EasyTraceKeys a1, java.lang.String a2) {
    }
    /** The trace's usage state field (e.g. full use or trial). */
    public com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask setUsageState(java.lang.String a0) {
        return this;
    }
    public EasyTraceTask(android.content.Context a0, com.zaltatro.framework.statistics.easytrace.TraceEvent a1) {
    }
}
