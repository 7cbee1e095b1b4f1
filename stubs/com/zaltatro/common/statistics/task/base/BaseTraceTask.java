// Stand-in for the host app's BaseTraceTask: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.task.base;

public class BaseTraceTask extends com.zaltatro.common.statistics.tasks.base.AbsStatisticsTask {
    public BaseTraceTask() {
    }
}
