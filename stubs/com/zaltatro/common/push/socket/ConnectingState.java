// Stand-in for the host app's ConnectingState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class ConnectingState extends SocketState {
    public int retry;
    public boolean auto;

    public ConnectingState() {
        super(3);
    }

    public ConnectingState(int retry, boolean auto) {
        super(3);
        this.retry = retry;
        this.auto = auto;
    }
}
