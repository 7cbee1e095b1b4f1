// Stand-in for the host app's AddFriendProtocol: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.protocol;

public class AddFriendProtocol {
    public AddFriendProtocol() {
    }
}
