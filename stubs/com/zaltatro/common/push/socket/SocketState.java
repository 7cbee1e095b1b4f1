// Stand-in for the host app's SocketState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class SocketState {
    public SocketState() {
    }
    public int getStatus() {
        return 0;
    }
}
