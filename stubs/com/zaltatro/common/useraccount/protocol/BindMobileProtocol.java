// Stand-in for the host app's BindMobileProtocol: the host is not part of this module; only what the module calls.
// Answers whether the signed-in user has a bound phone, as PhoneBindProtocol does; the stand-in user has none.
package com.zaltatro.common.useraccount.protocol;

public class BindMobileProtocol {
    public BindMobileProtocol() {
    }

    public static class Result extends PhoneBindProtocol.Result {
    }

    public Result request(android.content.Context a0) {
        Result r = new Result();
        r.bound = com.zaltatro.common.environment.EnvironmentHelper.getBoundPhone() != null;
        return r;
    }
}
