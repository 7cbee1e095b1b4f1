// Stand-in for the host app's PhoneBindProtocol: the host is not part of this module; only what the module calls.
package com.zaltatro.common.useraccount.protocol;

public class PhoneBindProtocol {
    public PhoneBindProtocol() {
    }
    public java.lang.Object request(android.content.Context a0) {
        return null;
    }
}
