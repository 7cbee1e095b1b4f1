// Stand-in for the host app's ApmStatManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm.core;

public class ApmStatManager {
    public ApmStatManager() {
    }
    private static com.zaltatro.common.apm.core.ApmStatManager sInstance;
    /** Trace calls do nothing in this build: one instance that ignores them. */
    public static com.zaltatro.common.apm.core.ApmStatManager getInstance() {
        return INSTANCE;
    }
    public java.lang.Object start(java.lang.String a0) {
        return null;
    }
    public java.lang.Object addParam(java.lang.String a0, java.lang.String a1, java.lang.String a2) {
        return null;
    }
    public java.lang.Object end(java.lang.String a0) {
        return null;
    }
    private static final ApmStatManager INSTANCE = new ApmStatManager();
}
