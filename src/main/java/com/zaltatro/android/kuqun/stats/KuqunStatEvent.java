package com.zaltatro.android.kuqun.stats;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

/**
 * A trace event of the module: the host's trace task for one of the module's keys
 * (KuqunEasyTraceEvents). Its fields are set through the task's setters.
 */
public class KuqunStatEvent extends EasyTraceTask {
    public KuqunStatEvent(Context context, EasyTraceKeys key) {
        super(context, key);
    }

    /** The loaded plug-ins, as the plug-in framework describes them (null: none). */
    public Object pluginInfo;

    public KuqunStatEvent setPluginInfo(Object pluginInfo) {
        this.pluginInfo = pluginInfo;
        return this;
    }
}
