// Stand-in for the host app's ApmRecord: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm.core.entity;

public class ApmRecord {
    public ApmRecord() {
    }
    public java.lang.Object getErrorCode() {
        return null;
    }
    public java.lang.Object setErrorCode(java.lang.String a0) {
        return null;
    }
}
