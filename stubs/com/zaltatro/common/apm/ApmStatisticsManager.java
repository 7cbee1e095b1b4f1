// Stand-in for the host app's ApmStatisticsManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm;

public class ApmStatisticsManager {
    public ApmStatisticsManager() {
    }
    private static com.zaltatro.common.apm.ApmStatisticsManager sInstance;
    /** Trace calls do nothing in this build: one instance that ignores them. */
    public static com.zaltatro.common.apm.ApmStatisticsManager getInstance() {
        return INSTANCE;
    }
    public java.lang.Object record(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object mark(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object report(java.lang.Object a0, long a1) {
        return null;
    }
    private static final ApmStatisticsManager INSTANCE = new ApmStatisticsManager();
}
