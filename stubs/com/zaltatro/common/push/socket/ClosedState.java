// Stand-in for the host app's ClosedState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class ClosedState extends SocketState {
    public int code;
    public String reason;
    public boolean remote;

    public ClosedState() {
        super(1);
    }

    public ClosedState(int code, String reason, boolean remote) {
        super(1);
        this.code = code;
        this.reason = reason;
        this.remote = remote;
    }
}
