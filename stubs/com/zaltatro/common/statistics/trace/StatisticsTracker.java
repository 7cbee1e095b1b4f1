// Stand-in for the host app's StatisticsTracker: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.trace;

public class StatisticsTracker extends com.zaltatro.common.statistics.tracker.StatisticsTracker {
    public StatisticsTracker() {
    }
}
