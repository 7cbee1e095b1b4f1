// Stand-in for the host app's ConnectedState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class ConnectedState {
    public ConnectedState() {
    }
    public ConnectedState(java.lang.Object a0) {
    }
}
