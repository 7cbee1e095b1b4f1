// Stand-in for the host app's TaskCollector: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.lifecycle;

public class TaskCollector {
    public TaskCollector() {
    }
    public static com.zaltatro.android.common.lifecycle.TaskCollector create() {
        return null;
    }
    public java.lang.Object release() {
        return null;
    }
}
