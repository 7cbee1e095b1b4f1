// Stand-in for the host app's KpiEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.kpi;

public class KpiEvent {
    public KpiEvent() {
    }
    public KpiEvent(android.content.Context a0, long a1) {
    }
}
