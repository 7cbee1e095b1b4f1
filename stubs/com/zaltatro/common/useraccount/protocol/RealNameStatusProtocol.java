// Stand-in for the host app's RealNameStatusProtocol: the host is not part of this module; only what the module calls.
package com.zaltatro.common.useraccount.protocol;

public class RealNameStatusProtocol {
    public RealNameStatusProtocol() {
    }
    public com.zaltatro.common.useraccount.entity.RealNameStatus request() {
        return null;
    }
}
