// Stand-in for the host app's FailedState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class FailedState {
    public FailedState() {
    }
    public FailedState(int a0, boolean a1) {
    }
}
