// Stand-in for the host app's AccountInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket.account;

/** The user a socket connects as. */
public class AccountInfo {
    public long userId;
    public String token;
    public int extra;

    public AccountInfo() {
    }

    public AccountInfo(long userId, String token, int extra) {
        this.userId = userId;
        this.token = token;
        this.extra = extra;
    }
}
