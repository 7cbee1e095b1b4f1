// Stand-in for the host app's BackgroundThread: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class BackgroundThread {
    public BackgroundThread() {
    }
    private static com.zaltatro.common.utils.BackgroundThread sInstance;
    public static com.zaltatro.common.utils.BackgroundThread getInstance() {
        return null;
    }
    /** Runs the task on the background thread. */
    public java.lang.Object execute(java.lang.Runnable a0) {
        return executor.submit(a0);
    }
    public java.lang.Object post(java.lang.Runnable a0) {
        return null;
    }
    public java.lang.Object post(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object execute(java.util.concurrent.FutureTask a0) {
        return null;
    }
    private final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
}
