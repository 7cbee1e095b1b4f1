// Stand-in for the host app's StatisticsEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.task;

public class StatisticsEvent {
    public StatisticsEvent() {
    }
}
