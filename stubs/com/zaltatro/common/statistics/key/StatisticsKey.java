// Stand-in for the host app's StatisticsKey: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.key;

public class StatisticsKey {
    public StatisticsKey() {
    }
}
