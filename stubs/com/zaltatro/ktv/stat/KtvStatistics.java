// Stand-in for the host app's KtvStatistics: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.stat;

public class KtvStatistics {
    public KtvStatistics() {
    }
    public static java.lang.Object onEvent(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {
        return null;
    }
}
