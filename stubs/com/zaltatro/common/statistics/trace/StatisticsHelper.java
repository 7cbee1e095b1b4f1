// Stand-in for the host app's StatisticsHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.trace;

public class StatisticsHelper {
    public StatisticsHelper() {
    }
    /** Statistics do nothing here. */
    public static void onEvent(java.lang.Object a0) {
    }
}
