// Stand-in for the host app's RetryEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class RetryEvent extends com.zaltatro.common.push.socket.event.SocketEvent {
    public int count;
    public boolean auto;

    public RetryEvent() {
    }

    public RetryEvent(int count, boolean auto) {
        this.count = count;
        this.auto = auto;
    }
}
