// Stand-in for the host app's ApmInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm.network.data;

public class ApmInfo {
    public ApmInfo() {
    }
    public java.lang.String getSubKey() {
        return null;
    }
    public java.lang.String getErrorCode() {
        return null;
    }
    public java.lang.String getErrorType() {
        return null;
    }
    public java.lang.String getFailStage() {
        return null;
    }
    public java.lang.String getFailStatus() {
        return null;
    }
    public java.lang.String getErrorMessage() {
        return null;
    }
    public java.lang.CharSequence getCode() {
        return null;
    }
    public java.lang.Object setCode(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setType(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setErrorCode(java.lang.String a0) {
        return null;
    }
}
