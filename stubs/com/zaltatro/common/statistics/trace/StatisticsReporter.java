// Stand-in for the host app's StatisticsReporter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.trace;

public class StatisticsReporter extends com.zaltatro.common.statistics.core.StatisticsReporter {
    public StatisticsReporter() {
    }
}
