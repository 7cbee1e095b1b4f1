// Stand-in for the host app's ApmErrorInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm.report.entity;

public class ApmErrorInfo {
    public ApmErrorInfo() {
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
