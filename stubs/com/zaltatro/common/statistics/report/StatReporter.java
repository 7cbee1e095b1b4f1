// Stand-in for the host app's StatReporter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.report;

public class StatReporter {
    public StatReporter() {
    }
    public static void report(int a0, int a1, int a2) {
    }
}
