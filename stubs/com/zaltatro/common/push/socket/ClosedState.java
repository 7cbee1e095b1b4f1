// Stand-in for the host app's ClosedState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class ClosedState {
    public ClosedState() {
    }
    public ClosedState(int a0, java.lang.String a1, boolean a2) {
    }
}
