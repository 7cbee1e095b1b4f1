// Stand-in for the host app's ApmReporter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm;

public class ApmReporter {
    public ApmReporter() {
    }
    private static com.zaltatro.common.apm.ApmReporter sInstance;
    /** Trace calls do nothing in this build: one instance that ignores them. */
    public static com.zaltatro.common.apm.ApmReporter getInstance() {
        return INSTANCE;
    }
    public java.lang.Object markResult(java.lang.Object a0, boolean a1) {
        return null;
    }
    private static final ApmReporter INSTANCE = new ApmReporter();
}
