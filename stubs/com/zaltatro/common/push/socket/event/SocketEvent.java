// Stand-in for the host app's SocketEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket.event;

public class SocketEvent extends com.zaltatro.common.push.socket.SocketEvent {
    public SocketEvent() {
    }

    public SocketEvent(int type, long delay) {
        this.type = type;
        this.delay = delay;
    }
}
