// Stand-in for the host app's TaskManager: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.subscription;

public class TaskManager extends com.zaltatro.android.common.task.TaskManager {
    public TaskManager() {
    }
    public static TaskManager create() {
        return new TaskManager();
    }
}
