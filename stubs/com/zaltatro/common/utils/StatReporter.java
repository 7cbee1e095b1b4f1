// Stand-in for the host app's StatReporter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class StatReporter extends com.zaltatro.common.statistics.report.StatReporter {
    public StatReporter() {
    }
}
