// Stand-in for the host app's StatisticsSource: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.source;

public class StatisticsSource extends com.zaltatro.common.statistics.model.source.StatisticsSource {
    public StatisticsSource() {
    }
}
