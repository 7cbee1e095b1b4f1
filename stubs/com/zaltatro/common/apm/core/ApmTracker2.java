// Stand-in for the host app's ApmTracker2: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm.core;

public class ApmTracker2 {
    public ApmTracker2() {
    }
    private static com.zaltatro.common.apm.core.ApmTracker2 sInstance;
    /** Trace calls do nothing in this build: one instance that ignores them. */
    public static com.zaltatro.common.apm.core.ApmTracker2 getInstance() {
        return INSTANCE;
    }
    public java.lang.Object record(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    private static final ApmTracker2 INSTANCE = new ApmTracker2();
}
