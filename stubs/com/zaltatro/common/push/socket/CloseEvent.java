// Stand-in for the host app's CloseEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

/** Close the socket for good, with an error code. */
public class CloseEvent extends com.zaltatro.common.push.socket.event.SocketEvent {
    public int code;
    public boolean retry;

    public CloseEvent() {
    }
    public CloseEvent(int a0, boolean a1) {
        code = a0;
        retry = a1;
    }
}
