// Stand-in for the host app's StartEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket.event;

/** Asks the socket to start; fromNetwork when a network change caused it. */
public class StartEvent extends SocketEvent {
    public boolean forceReloadConfig;
    public boolean fromNetwork;
    public int reason;

    public StartEvent() {
    }

    public StartEvent(boolean forceReloadConfig, int reason, boolean fromNetwork, SocketEvent event) {
        super(event == null ? 0 : event.type, event == null ? 0L : event.delay);
        this.forceReloadConfig = forceReloadConfig;
        this.reason = reason;
        this.fromNetwork = fromNetwork;
    }
}
