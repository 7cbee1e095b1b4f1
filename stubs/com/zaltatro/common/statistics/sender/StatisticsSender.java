// Stand-in for the host app's StatisticsSender: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.sender;

public class StatisticsSender {
    public StatisticsSender() {
    }
    public static void send(com.zaltatro.framework.statistics.kpi.RequestDurationTask a0) {
    }
    public static void send(com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask a0) {
    }
    public static java.lang.Object send(com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a0) {
        return null;
    }
}
