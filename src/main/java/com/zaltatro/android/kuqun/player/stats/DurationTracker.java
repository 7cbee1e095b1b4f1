/*
 * Measures a voice live duration and sends it as a trace task. start clears and records the start
 * time; end records the end time and calls trace.
 */
package com.zaltatro.android.kuqun.player.stats;

import android.os.SystemClock;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.KuqunLiveTraceTask;

public class DurationTracker {

    private final int traceType;
    private long startTime = 0;
    private long endTime = 0;

    public DurationTracker(int type) {
        this.traceType = type;
    }

    public void start() {
        reset();
        startTime = SystemClock.elapsedRealtime();
    }

    public void end(int type) {
        endTime = SystemClock.elapsedRealtime();
        trace(type);
    }

    public void reset() {
        this.startTime = 0;
        this.endTime = 0;
    }

    public void trace(int type) {
        // Reports only for a matching nonzero type after a start: a start at 10000 ms and an end
        // at 70000 ms send "60000". A mismatched type sends nothing and keeps the start, so a
        // later matching end still measures from it; after sending, reset stops a second end from
        // reporting again.
        if (type == traceType && traceType != 0 && startTime != 0) {
            BackgroundServiceUtil.trace(
                new KuqunLiveTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.KUQUN_VOICE_LIVE_DURATION,
                    "语音直播", traceType, String.valueOf(endTime - startTime)));
            reset();
        }
    }
}
