// Stand-in for the host app's ApmStatistics: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm;

public class ApmStatistics {
    public ApmStatistics() {
    }
    public static com.zaltatro.common.apm.ApmStatistics getInstance() {
        return null;
    }
    public java.lang.Object record(java.lang.Object a0, long a1) {
        return null;
    }
}
