// Stand-in for the host app's FavTraceTask: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace.task;

public class FavTraceTask {
    public FavTraceTask() {
    }
}
