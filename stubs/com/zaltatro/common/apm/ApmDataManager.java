// Stand-in for the host app's ApmDataManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm;

public class ApmDataManager {
    public ApmDataManager() {
    }
    private static com.zaltatro.common.apm.ApmDataManager sInstance;
    /** Trace calls do nothing in this build: one instance that ignores them. */
    public static com.zaltatro.common.apm.ApmDataManager getInstance() {
        return INSTANCE;
    }
    public java.lang.Object startRecord(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object start(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object resetStep(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object markStep(java.lang.Object a0, long a1) {
        return null;
    }
    public java.lang.Object addParam(java.lang.Object a0, java.lang.String a1, java.lang.Object a2) {
        return null;
    }
    public java.lang.Object setState(java.lang.Object a0, boolean a1) {
        return null;
    }
    public java.lang.Object addParam(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {
        return null;
    }
    public java.lang.Object end(java.lang.Object a0, long a1) {
        return null;
    }
    private static final ApmDataManager INSTANCE = new ApmDataManager();
}
