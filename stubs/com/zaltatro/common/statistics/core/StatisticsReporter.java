// Stand-in for the host app's StatisticsReporter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.core;

public class StatisticsReporter {
    public StatisticsReporter() {
    }
    public static void report(com.zaltatro.framework.statistics.easytrace.EasyTraceKeys a0) {
    }
    public static void report(com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a0) {
    }
    public static void onEvent(com.zaltatro.framework.statistics.easytrace.EasyTraceKeys a0) {
    }
    public static void onEvent(com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a0) {
    }
    public static void report(com.zaltatro.common.statistics.task.base.BaseTraceTask a0) {
    }
    public static void reportEvent(com.zaltatro.framework.statistics.easytrace.EasyTraceKeys a0) {
    }
    public static void reportTask(com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a0) {
    }
    public static void report(com.zaltatro.common.statistics.model.source.StatisticsSource a0) {
    }
    public static void trace(com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a0) {
    }
    public static void report(com.zaltatro.common.statistics.model.event.TraceEvent a0) {
    }
    public static void reportImmediately(com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a0) {
    }
    public static java.lang.Object report(java.lang.Object a0) {
        return null;
    }
    public static java.lang.Object onEventTask(com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a0) {
        return null;
    }
    public static java.lang.Object onTaskEvent(com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a0) {
        return null;
    }
    public static java.lang.Object postTask(com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a0) {
        return null;
    }
    public static java.lang.Object report(com.zaltatro.framework.statistics.kpi.KpiEvent a0) {
        return null;
    }
}
