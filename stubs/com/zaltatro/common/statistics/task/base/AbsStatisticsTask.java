// Stand-in for the host app's AbsStatisticsTask: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.task.base;

public class AbsStatisticsTask {
    public AbsStatisticsTask() {
    }
    public AbsStatisticsTask(android.content.Context a0, com.zaltatro.common.statistics.task.StatisticsEvent a1) {
    }
    protected void assembleKeyValueList() {
    }
    /** The keys and values a task reports (statistics are not sent in this stand-in). */
    public static class KeyValueList {
        public final java.util.LinkedHashMap<String, String> values = new java.util.LinkedHashMap<>();
        public void add(String key, String value) {
            values.put(key, value);
        }
    }
    public KeyValueList mKeyValueList = new KeyValueList();
}
