// Stand-in for the host app's AccountInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket.account;

public class AccountInfo {
    public AccountInfo() {
    }
    public java.lang.String userId;
    public java.lang.CharSequence token;
    public java.lang.Object extra;
    public AccountInfo(java.lang.String a0, java.lang.CharSequence a1, java.lang.Object a2) {
    }
}
