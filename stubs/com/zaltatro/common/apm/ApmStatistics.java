// Stand-in for the host app's ApmStatistics: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm;

public class ApmStatistics {
    public ApmStatistics() {
    }
    private static com.zaltatro.common.apm.ApmStatistics sInstance;
    public static synchronized com.zaltatro.common.apm.ApmStatistics getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.apm.ApmStatistics();
        }
        return sInstance;
    }
    public java.lang.Object record(java.lang.Object a0, long a1) {
        return null;
    }
}
