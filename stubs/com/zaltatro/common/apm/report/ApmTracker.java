// Stand-in for the host app's ApmTracker: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm.report;

public class ApmTracker extends com.zaltatro.common.apm.tracker.ApmTracker {
    public ApmTracker() {
    }
}
