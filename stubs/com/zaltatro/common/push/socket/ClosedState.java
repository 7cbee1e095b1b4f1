// Stand-in for the host app's ClosedState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class ClosedState extends SocketState {
    public int code;
    public java.lang.String reason;
    public boolean remote;

    public ClosedState() {
        super(1);
    }
    public ClosedState(int a0, java.lang.String a1, boolean a2) {
        super(1);
        code = a0;
        reason = a1;
        remote = a2;
    }
}
