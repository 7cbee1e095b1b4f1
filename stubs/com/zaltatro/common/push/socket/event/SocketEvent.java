// Stand-in for the host app's SocketEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket.event;

public class SocketEvent extends com.zaltatro.common.push.socket.SocketEvent {
    public SocketEvent() {
    }
    public SocketEvent(int a0, long a1) {
        type = a0;
        delay = a1;
    }
}
