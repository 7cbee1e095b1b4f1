// Stand-in for the host app's SocketState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

/** A state of a socket connection; status 1 closed, 2 init, 3 connecting, 4 connected, 6 failed. */
public class SocketState extends SocketEvent {
    private final int status;

    public SocketState() {
        this(0);
    }

    protected SocketState(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + status + ")";
    }
}
