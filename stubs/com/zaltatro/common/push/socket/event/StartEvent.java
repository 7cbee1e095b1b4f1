// Stand-in for the host app's StartEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket.event;

/** Start (or restart) the socket: why, whether from a network change, with the wrapped event's type and delay. */
public class StartEvent extends SocketEvent {
    public boolean forceReload;
    public boolean fromNetwork;
    public int reason;

    public StartEvent() {
    }
    public StartEvent(boolean a0, int a1, boolean a2, com.zaltatro.common.push.socket.event.SocketEvent a3) {
        super(a3 == null ? 0 : a3.type, a3 == null ? 0 : a3.delay);
        forceReload = a0;
        reason = a1;
        fromNetwork = a2;
    }
}
