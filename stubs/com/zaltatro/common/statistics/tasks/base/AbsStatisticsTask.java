// Stand-in for the host app's AbsStatisticsTask: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.tasks.base;

public class AbsStatisticsTask extends com.zaltatro.common.statistics.task.base.AbsStatisticsTask {
    public AbsStatisticsTask() {
    }
}
