// Stand-in for the host app's RequestTimeEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.kpi;

public class RequestTimeEvent {
    public RequestTimeEvent() {
    }
    public RequestTimeEvent(android.content.Context a0, long a1) {
    }
}
