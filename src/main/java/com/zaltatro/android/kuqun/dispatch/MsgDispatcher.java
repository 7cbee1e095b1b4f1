/*
 * A process-wide singleton that routes incoming messages to a fixed list of MsgHandler objects,
 * and gives them a shared thread pool for their work. Its constructor starts a HandlerThread with
 * a DispatchHandler bound to it, registers the handlers and sizes the pool. dispatch runs on the
 * caller's thread. release tears everything down, and the next getInstance builds a fresh
 * dispatcher.
 */
package com.zaltatro.android.kuqun.dispatch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.KGLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MsgDispatcher {
    private static volatile MsgDispatcher instance;

    private List<MsgHandler> handlers;

    private DispatchHandler handler;
    private final HandlerThread handlerThread;

    private final ExecutorService executor;

    private MsgDispatcher() {
        handlerThread = new HandlerThread(getClass().getSimpleName());
        handlerThread.start();
        handler = new DispatchHandler(handlerThread.getLooper(), this);

        handlers = new ArrayList<>();

        // Handlers are only registered here, so dispatch reads a list that never changes after
        // construction.
        handlers.add(new MemberMsgHandler(this));

        // Twice the core count plus one, raised to 4 only when the result is 3 or less. So 1 core
        // gives 3, then 4; 2 cores give 5; 4 cores give 9.
        int max = Runtime.getRuntime().availableProcessors() * 2 + 1;
        if (max <= 3) max = 4;
        if (KGLog.DEBUG) KGLog.debug("torahlog MsgDispatcher", "MsgDispatcher --- max:" + max);
        executor = Executors.newFixedThreadPool(max);
    }

    /**
     * Synchronized, so concurrent first calls create only one dispatcher.
     */
    public synchronized static MsgDispatcher getInstance() {
        if (null == instance) {
            instance = new MsgDispatcher();
        }
        return instance;
    }

    /**
     * shutdownNow interrupts running refresh tasks and drops queued ones. Handlers that still hold
     * the old dispatcher would submit to a shut-down pool, which rejects new work.
     */
    public synchronized static void release() {
        if (null != instance) {
            instance.handler.removeCallbacksAndMessages(null);
            instance.handlerThread.quit();
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Offers the message to every handler in registration order; more than one handler may handle
     * the same message.
     */
    public void dispatch(MsgEntity msg) {
        for (MsgHandler handler : handlers) {
            if (handler.accepts(msg)) {
                handler.handle(msg);
            }
        }
    }

    static class DispatchHandler extends Handler {
        /**
         * Holds the dispatcher weakly, so queued messages do not keep it reachable, and
         * handleMessage returns once it has been collected.
         */
        private final WeakReference<MsgDispatcher> dispatcher;

        public DispatchHandler(Looper looper, MsgDispatcher dispatcher) {
            super(looper);
            this.dispatcher = new WeakReference<>(dispatcher);
        }

        @Override
        public void handleMessage(Message msg) {
            MsgDispatcher dispatcher = this.dispatcher.get();
            if (null == dispatcher) {
                return;
            }
            int what = msg.what;
            switch (what) {
                default:
                    break;
            }
        }
    }

}
