// Stand-in for the host app's FailedState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class FailedState extends SocketState {
    public int code;
    public boolean retry;

    public FailedState() {
        super(6);
    }

    public FailedState(int code, boolean retry) {
        super(6);
        this.code = code;
        this.retry = retry;
    }
}
