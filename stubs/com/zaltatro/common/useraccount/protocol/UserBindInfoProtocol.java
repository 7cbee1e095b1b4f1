// Stand-in for the host app's UserBindInfoProtocol: the host is not part of this module; only what the module calls.
package com.zaltatro.common.useraccount.protocol;

public class UserBindInfoProtocol {
    public UserBindInfoProtocol() {
    }
    public com.zaltatro.common.useraccount.entity.UserBindInfo request() {
        return null;
    }
}
