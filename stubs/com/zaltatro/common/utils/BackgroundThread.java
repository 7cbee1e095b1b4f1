// Stand-in for the host app's BackgroundThread: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

/**
 * Passes Runnable tasks to HostExecutors.run through a lazily created shared instance, and every
 * call returns null.
 */
public class BackgroundThread {
    public BackgroundThread() {
    }
    private static com.zaltatro.common.utils.BackgroundThread sInstance;
    public static synchronized com.zaltatro.common.utils.BackgroundThread getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.utils.BackgroundThread();
        }
        return sInstance;
    }
    public java.lang.Object execute(java.lang.Runnable runnable) {
        HostExecutors.run(runnable);
        return null;
    }
    public java.lang.Object post(java.lang.Runnable runnable) {
        HostExecutors.run(runnable);
        return null;
    }
    public java.lang.Object post(java.lang.Object task) {
        if (task instanceof Runnable) {
            HostExecutors.run((Runnable) task);
        }
        return null;
    }
    public java.lang.Object execute(java.util.concurrent.FutureTask task) {
        HostExecutors.run(task);
        return null;
    }
    private final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
}
