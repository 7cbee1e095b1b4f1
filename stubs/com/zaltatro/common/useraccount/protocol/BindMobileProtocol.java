// Stand-in for the host app's BindMobileProtocol: the host is not part of this module; only what the module calls.
package com.zaltatro.common.useraccount.protocol;

public class BindMobileProtocol {
    public BindMobileProtocol() {
    }
    public java.lang.Object request(android.content.Context a0) {
        return null;
    }
}
