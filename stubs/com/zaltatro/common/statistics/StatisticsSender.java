// Stand-in for the host app's StatisticsSender: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics;

public class StatisticsSender extends com.zaltatro.common.statistics.sender.StatisticsSender {
    public StatisticsSender() {
    }
}
