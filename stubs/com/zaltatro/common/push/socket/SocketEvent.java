// Stand-in for the host app's SocketEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

/** An event for the socket's handler: its message type and delay. */
public class SocketEvent {
    public int type;
    public long delay;

    public SocketEvent() {
    }
}
