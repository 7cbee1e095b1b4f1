// Stand-in for the host app's StartEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket.event;

public class StartEvent {
    public StartEvent() {
    }
    public boolean fromNetwork;
    public int reason;
    public StartEvent(boolean a0, int a1, boolean a2, com.zaltatro.common.push.socket.event.SocketEvent a3) {
    }
}
