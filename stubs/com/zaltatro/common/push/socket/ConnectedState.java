// Stand-in for the host app's ConnectedState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class ConnectedState extends SocketState {
    public Object info;

    public ConnectedState() {
        super(4);
    }

    public ConnectedState(Object info) {
        super(4);
        this.info = info;
    }
}
