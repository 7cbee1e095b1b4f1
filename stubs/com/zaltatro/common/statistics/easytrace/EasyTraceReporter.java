// Stand-in for the host app's EasyTraceReporter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.easytrace;

public class EasyTraceReporter {
    public EasyTraceReporter() {
    }
}
