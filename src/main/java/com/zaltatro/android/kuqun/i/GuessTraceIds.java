package com.zaltatro.android.kuqun.i;

import com.zaltatro.framework.statistics.easytrace.TraceKey;

/**
 * Trace keys of the room's pendant page (the pendant's click).
 */
public class GuessTraceIds {
    public static final TraceKey PENDANT_CLICK = new TraceKey();
}
