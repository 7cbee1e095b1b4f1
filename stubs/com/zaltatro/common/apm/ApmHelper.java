// Stand-in for the host app's ApmHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm;

public class ApmHelper {
    public ApmHelper() {
    }
    public static java.lang.Object reportError(java.lang.Object a0, java.lang.String a1, int a2, boolean a3) {
        return null;
    }
}
