// Stand-in for the host app's StatisticsTask: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.core.task;

public class StatisticsTask extends com.zaltatro.common.statistics.base.task.StatisticsTask {
    public StatisticsTask() {
    }
}
