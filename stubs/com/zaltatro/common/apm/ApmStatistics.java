// Stand-in for the host app's ApmStatistics: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm;

public class ApmStatistics {
    public ApmStatistics() {
    }
    private static com.zaltatro.common.apm.ApmStatistics sInstance;
    /** Trace calls do nothing in this build: one instance that ignores them. */
    public static com.zaltatro.common.apm.ApmStatistics getInstance() {
        return INSTANCE;
    }
    public java.lang.Object record(java.lang.Object a0, long a1) {
        return null;
    }
    private static final ApmStatistics INSTANCE = new ApmStatistics();
}
