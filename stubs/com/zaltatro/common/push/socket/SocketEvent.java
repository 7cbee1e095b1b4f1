// Stand-in for the host app's SocketEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class SocketEvent {
    public SocketEvent() {
    }
    public int type;
    public long delay;
}
