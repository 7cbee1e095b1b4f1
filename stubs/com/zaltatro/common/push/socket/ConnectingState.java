// Stand-in for the host app's ConnectingState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class ConnectingState extends SocketState {
    public int retry;
    public boolean active;

    public ConnectingState() {
        super(3);
    }
    public ConnectingState(int a0, boolean a1) {
        super(3);
        retry = a0;
        active = a1;
    }
}
