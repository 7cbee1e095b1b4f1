// Stand-in for the host app's BindStatusProtocol: the host is not part of this module; only what the module calls.
package com.zaltatro.common.useraccount.protocol;

public class BindStatusProtocol {
    public BindStatusProtocol() {
    }
    /** The signed-in user's account: the stand-in user has a password and no phone (status 1, type 2; type 1 is
     *  an account without a password). */
    public com.zaltatro.common.useraccount.entity.BindStatus request() {
        com.zaltatro.common.useraccount.entity.BindStatus status = new com.zaltatro.common.useraccount.entity.BindStatus();
        status.status = 1;
        status.type = 2;
        return status;
    }
}
