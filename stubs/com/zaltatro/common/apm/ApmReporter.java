// Stand-in for the host app's ApmReporter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm;

public class ApmReporter {
    public ApmReporter() {
    }
    private static com.zaltatro.common.apm.ApmReporter sInstance;
    public static synchronized com.zaltatro.common.apm.ApmReporter getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.apm.ApmReporter();
        }
        return sInstance;
    }
    public java.lang.Object markResult(java.lang.Object a0, boolean a1) {
        return null;
    }
}
