// Stand-in for the host app's ConnectConfig: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket.event;

/** The account a socket connects with. */
public class ConnectConfig extends com.zaltatro.common.push.socket.account.AccountInfo {
    public ConnectConfig() {
    }
    public ConnectConfig(long a0, java.lang.String a1, int a2) {
        super(a0, a1, a2);
    }
}
