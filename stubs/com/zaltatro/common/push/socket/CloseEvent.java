// Stand-in for the host app's CloseEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class CloseEvent extends com.zaltatro.common.push.socket.event.SocketEvent {
    public int code;
    public boolean retry;

    public CloseEvent() {
    }

    public CloseEvent(int code, boolean retry) {
        this.code = code;
        this.retry = retry;
    }
}
