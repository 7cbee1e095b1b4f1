// Stand-in for the host app's BackgroundExecutor: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class BackgroundExecutor {
    public BackgroundExecutor() {
    }
    private static com.zaltatro.common.utils.BackgroundExecutor sInstance;
    public static synchronized com.zaltatro.common.utils.BackgroundExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.utils.BackgroundExecutor();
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
    public java.lang.Object execute(java.lang.Object task) {
        if (task instanceof Runnable) {
            HostExecutors.run((Runnable) task);
        }
        return null;
    }
}
