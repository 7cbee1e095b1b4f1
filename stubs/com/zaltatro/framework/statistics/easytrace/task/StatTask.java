// Stand-in for the host app's StatTask: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace.task;

public class StatTask extends EasyTraceTask {
    public StatTask() {
    }
}
