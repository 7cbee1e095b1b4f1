// Stand-in for the host app's BindStatusProtocol: the host is not part of this module; only what the module calls.
package com.zaltatro.common.useraccount.protocol;

public class BindStatusProtocol {
    public BindStatusProtocol() {
    }
    public com.zaltatro.common.useraccount.entity.BindStatus request() {
        return null;
    }
}
