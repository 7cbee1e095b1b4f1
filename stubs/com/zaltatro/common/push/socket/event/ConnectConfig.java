// Stand-in for the host app's ConnectConfig: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket.event;

public class ConnectConfig {
    public ConnectConfig() {
    }
    public int userId;
    public ConnectConfig(long a0, java.lang.String a1, int a2) {
    }
}
