// Stand-in for the host app's FriendInfoProtocol: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userinfo.protocol;

public class FriendInfoProtocol {
    public FriendInfoProtocol() {
    }
    public static java.lang.Object request(java.lang.String a0, int a1) {
        return null;
    }
}
