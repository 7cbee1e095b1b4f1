// Stand-in for the host app's ApmTraceManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm.trace;

public class ApmTraceManager {
    public ApmTraceManager() {
    }
    private static com.zaltatro.common.apm.trace.ApmTraceManager sInstance;
    /** Trace calls do nothing in this build: one instance that ignores them. */
    public static com.zaltatro.common.apm.trace.ApmTraceManager getInstance() {
        return INSTANCE;
    }
    public java.lang.String startTrace(java.lang.String a0) {
        return null;
    }
    public java.lang.Object addParam(java.lang.String a0, java.lang.String a1, java.lang.String a2) {
        return null;
    }
    public java.lang.Object addParam(java.lang.String a0, java.lang.String a1, java.lang.Object a2) {
        return null;
    }
    public java.lang.Object endTrace(java.lang.String a0) {
        return null;
    }
    public java.lang.Object markTime(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public java.lang.Object put(java.lang.String a0, java.lang.String a1, java.lang.String a2) {
        return null;
    }
    public java.lang.Object begin(java.lang.String a0) {
        return null;
    }
    public java.lang.Object put(java.lang.String a0, java.lang.String a1, java.lang.Object a2) {
        return null;
    }
    public java.lang.Object end(java.lang.String a0) {
        return null;
    }
    private static final ApmTraceManager INSTANCE = new ApmTraceManager();
}
