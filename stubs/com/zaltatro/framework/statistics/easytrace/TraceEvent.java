// Stand-in for the host app's TraceEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace;

public class TraceEvent {
    public TraceEvent() {
    }
    public static final TraceEvent KUQUN_START_LIVE = new TraceEvent();
    public static final TraceEvent KUQUN_START_LIVE_WITH_HEADSET = new TraceEvent();
    public static final TraceEvent KUQUN_OPEN_VOICE_LIVE = new TraceEvent();
}
