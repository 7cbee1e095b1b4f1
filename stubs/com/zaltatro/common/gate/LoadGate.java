// Stand-in for the host app's LoadGate: the host is not part of this module; only what the module calls.
package com.zaltatro.common.gate;

public class LoadGate {
    public LoadGate() {
    }
    public static boolean shouldDefer() {
        return false;
    }
}
