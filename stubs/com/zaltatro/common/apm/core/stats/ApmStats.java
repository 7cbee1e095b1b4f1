// Stand-in for the host app's ApmStats: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm.core.stats;

public class ApmStats extends com.zaltatro.common.apm.trace.entity.ApmErrorInfo {
    public ApmStats() {
    }
    public java.lang.String getFailCode() {
        return null;
    }
    public java.lang.Object setFailCode(java.lang.String a0) {
        return null;
    }
    public java.lang.String getErrorType() {
        return null;
    }
}
