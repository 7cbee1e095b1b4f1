// Stand-in for the host app's TaskExecutor: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class TaskExecutor {
    public TaskExecutor() {
    }
    private static com.zaltatro.common.utils.TaskExecutor sInstance;
    public static synchronized com.zaltatro.common.utils.TaskExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.utils.TaskExecutor();
        }
        return sInstance;
    }
    public java.lang.Object execute(java.lang.Runnable runnable) {
        HostExecutors.run(runnable);
        return null;
    }
}
