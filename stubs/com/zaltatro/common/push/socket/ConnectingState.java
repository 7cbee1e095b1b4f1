// Stand-in for the host app's ConnectingState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class ConnectingState {
    public ConnectingState() {
    }
    public ConnectingState(int a0, boolean a1) {
    }
}
