// Stand-in for the host app's TaskManager: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.task;

public class TaskManager {
    public TaskManager() {
    }
    private static com.zaltatro.android.common.task.TaskManager sInstance;
    public static synchronized com.zaltatro.android.common.task.TaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.android.common.task.TaskManager();
        }
        return sInstance;
    }
    public java.lang.Object clear() {
        return null;
    }
    public static com.zaltatro.android.common.task.TaskManager create() {
        return null;
    }
    public java.lang.Object add(rx.Subscription a0) {
        return null;
    }
    public java.lang.Object cancelAll() {
        return null;
    }
    public java.lang.Object addSubscription(rx.Subscription a0) {
        return null;
    }
    public static com.zaltatro.android.common.task.TaskManager newInstance() {
        return null;
    }
}
