// Stand-in for the host app's RequestDurationTask: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.kpi;

public class RequestDurationTask {
    public RequestDurationTask() {
    }
    public RequestDurationTask(android.content.Context a0, long a1) {
    }
}
