/*
 * Keeps a process-wide buffer of at most 50 event strings and pushes each change to a single
 * listener. addEvent appends and reports the new position, then drops the oldest entry and reports
 * a removal at 0. release empties the buffer and discards the instance.
 */
package com.zaltatro.android.kuqun.kuqunchat.eventlog;

import com.zaltatro.common.utils.DebugLog;

import java.util.LinkedList;
import java.util.List;

public class ZegoEventManager {
    private static volatile ZegoEventManager instance;

    final List<String> events = new LinkedList<>();
    private LogListener<String> listener;

    private ZegoEventManager() {
    }

    public static ZegoEventManager getInstance() {
        if (instance == null) {
            synchronized (ZegoEventManager.class) {
                if (instance == null) {
                    instance = new ZegoEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on the class, the same lock getInstance uses when creating the instance. The
     * next getInstance call builds a fresh, empty instance, and the old instance's listener is
     * dropped along with it.
     */
    public synchronized static void release() {
        if (instance != null) {
            instance.events.clear();
        }
        instance = null;
    }

    public void addEvent(String eventStr) {
        if (DebugLog.isLogEnabled()) {
            DebugLog.log("torahlog ZegoEventManager", "addEvent - eventStr:" + eventStr);
        }
        events.add(eventStr);
        LogListener<String> listener = this.listener;
        if (listener != null) {
            listener.onItemInserted(events.size() - 1, eventStr);
        }
        if (events.size() > 50) {
            events.remove(0);
            LogListener<String> currentListener = this.listener;
            if (currentListener != null) {
                currentListener.onItemRemoved(0);
            }
        }
    }

    public void setListener(LogListener<String> listener) {
        this.listener = listener;
    }

    public List<String> getEvents() {
        return events;
    }
}
