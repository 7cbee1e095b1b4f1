// Stand-in for the host app's KtvLinkerFactory: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.bridge;

public class KtvLinkerFactory {
    public KtvLinkerFactory() {
    }
    public static java.lang.Object create(java.lang.String a0) {
        return null;
    }
}
