// Stand-in for the host app's StatisticsTask: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.base.task;

public class StatisticsTask extends com.zaltatro.common.statistics.model.source.StatisticsSource {
    public StatisticsTask() {
    }
}
