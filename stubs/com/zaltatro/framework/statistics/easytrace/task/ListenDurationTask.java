// Stand-in for the host app's ListenDurationTask: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace.task;

public class ListenDurationTask {
    public ListenDurationTask() {
    }
    public ListenDurationTask(android.content.Context a0, java.lang.Object a1, long a2) {
    }
}
