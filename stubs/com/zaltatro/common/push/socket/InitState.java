// Stand-in for the host app's InitState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class InitState extends SocketState {
    public InitState() {
        super(2);
    }
}
