// Stand-in for the host app's AbsStatisticsTask: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.task.base;

public class AbsStatisticsTask {
    public AbsStatisticsTask() {
    }
    public AbsStatisticsTask(android.content.Context a0, com.zaltatro.common.statistics.task.StatisticsEvent a1) {
    }
    protected void assembleKeyValueList() {
    }
    public java.lang.Object mKeyValueList;
}
