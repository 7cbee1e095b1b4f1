// Stand-in for the host app's background threads: the host is not part of this module; only what the module calls.
// BackgroundThread, BackgroundExecutor and TaskExecutor run their tasks on this one background pool.
package com.zaltatro.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public final class HostExecutors {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private int n;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "host-background-" + (++n));
            t.setDaemon(true);
            return t;
        }
    });

    private HostExecutors() {
    }

    public static Future<?> run(Runnable task) {
        return POOL.submit(task);
    }
}
