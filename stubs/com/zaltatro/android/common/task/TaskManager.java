// Stand-in for the host app's TaskManager: the host is not part of this module; only what the module calls.
// Holds subscriptions and cancels them together.
package com.zaltatro.android.common.task;

public class TaskManager {
    public TaskManager() {
    }
    private static com.zaltatro.android.common.task.TaskManager sInstance;
    public static com.zaltatro.android.common.task.TaskManager getInstance() {
        return INSTANCE;
    }
    public java.lang.Object clear() {
        subscriptions.clear();
        return null;
    }
    public static com.zaltatro.android.common.task.TaskManager create() {
        return new TaskManager();
    }
    public java.lang.Object add(rx.Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
        return null;
    }
    public java.lang.Object cancelAll() {
        return clear();
    }
    public java.lang.Object addSubscription(rx.Subscription subscription) {
        return add(subscription);
    }
    public static com.zaltatro.android.common.task.TaskManager newInstance() {
        return new TaskManager();
    }
    private static final TaskManager INSTANCE = new TaskManager();
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
}
