// Stand-in for the host app's RetryEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

/** Connect again. */
public class RetryEvent extends com.zaltatro.common.push.socket.event.SocketEvent {
    public int count;
    public boolean active;

    public RetryEvent() {
    }
    public RetryEvent(int a0, boolean a1) {
        count = a0;
        active = a1;
    }
}
