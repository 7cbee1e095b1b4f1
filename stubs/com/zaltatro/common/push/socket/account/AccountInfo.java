// Stand-in for the host app's AccountInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket.account;

/** Who connects: user id, token and an extra flag. */
public class AccountInfo {
    public long userId;
    public java.lang.String token;
    public int extra;

    public AccountInfo() {
    }
    public AccountInfo(long a0, java.lang.String a1, int a2) {
        userId = a0;
        token = a1;
        extra = a2;
    }
}
