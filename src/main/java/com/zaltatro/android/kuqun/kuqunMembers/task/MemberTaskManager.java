/*
 * Keeps one shared single-thread executor, so tasks given to addTask run in submission order,
 * never two at once.
 */
package com.zaltatro.android.kuqun.kuqunMembers.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the member pages' message tasks one after another; cancelAll drops those not done.
 */
public class MemberTaskManager {
    private static final MemberTaskManager INSTANCE = new MemberTaskManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Holds each submitted future until cancelAll; both methods lock the instance, so adding and
     * cancelling never interleave.
     */
    private final List<Future<?>> futures = new ArrayList<>();

    public static MemberTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(Runnable task) {
        futures.add(executor.submit(task));
    }

    public synchronized void cancelAll() {
        for (Future<?> future : futures) {
            // cancel(true) interrupts a running task; tasks already finished ignore it.
            future.cancel(true);
        }
        futures.clear();
    }
}
