// Stand-in for the host app's FavTraceConstants: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace.task;

public class FavTraceConstants {
    public FavTraceConstants() {
    }
}
