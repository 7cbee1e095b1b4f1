// Stand-in for the host app's TaskExecutor: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class TaskExecutor {
    public TaskExecutor() {
    }
    public static com.zaltatro.common.utils.TaskExecutor getInstance() {
        return null;
    }
    public java.lang.Object execute(java.lang.Runnable a0) {
        return null;
    }
}
