// Stand-in for the host app's FriendshipCheckProtocol: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.protocol;

public class FriendshipCheckProtocol {
    public FriendshipCheckProtocol() {
    }
    public com.zaltatro.common.msgcenter.entity.FriendshipResult check(long a0, int a1) {
        return null;
    }
}
