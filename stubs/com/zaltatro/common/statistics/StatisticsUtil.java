// Stand-in for the host app's StatisticsUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics;

public class StatisticsUtil {
    public StatisticsUtil() {
    }
    public static java.lang.Object report(com.zaltatro.framework.statistics.kpi.RequestTimeEvent a0) {
        return null;
    }
}
