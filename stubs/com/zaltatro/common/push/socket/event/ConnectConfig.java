// Stand-in for the host app's ConnectConfig: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket.event;

/** The account a connect uses. */
public class ConnectConfig extends com.zaltatro.common.push.socket.account.AccountInfo {
    public ConnectConfig() {
    }

    public ConnectConfig(long userId, String token, int extra) {
        super(userId, token, extra);
    }
}
