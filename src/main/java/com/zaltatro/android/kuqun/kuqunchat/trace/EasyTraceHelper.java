package com.zaltatro.android.kuqun.kuqunchat.trace;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

/**
 * Builds the room's trace tasks: the key, what was done (svar1), an extra value (svar2) and a
 * duration or count (ivar1). Missing values stay unset.
 */
public class EasyTraceHelper {
    public static EasyTraceTask createTask(Context context, Object key, String action, String extra, Object value) {
        EasyTraceTask task = key instanceof EasyTraceKeys ? new EasyTraceTask(context, (EasyTraceKeys) key) : new EasyTraceTask(key);
        if (action != null) {
            task.setSvar1(action);
        }
        if (extra != null) {
            task.setSvar2(extra);
        }
        if (value != null) {
            task.setIvar1(String.valueOf(value));
        }
        return task;
    }
}
