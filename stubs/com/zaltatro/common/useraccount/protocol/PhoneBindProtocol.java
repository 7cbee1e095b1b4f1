// Stand-in for the host app's PhoneBindProtocol: the host is not part of this module; only what the module calls.
// Answers whether the signed-in user has a bound phone, from the user centre's bind info (UserBindInfoProtocol:
// type 1 when the user has a phone in the store).
package com.zaltatro.common.useraccount.protocol;

import com.zaltatro.common.useraccount.entity.UserBindInfo;

public class PhoneBindProtocol {
    public PhoneBindProtocol() {
    }

    /** error and failed both mean the request failed; authed and bound both mean a phone is bound. */
    public static class Result {
        public boolean error;
        public boolean failed;
        public boolean authed;
        public boolean bound;
    }

    public Result request(android.content.Context a0) {
        UserBindInfo info = new UserBindInfoProtocol().request();
        Result result = new Result();
        result.error = info == null || info.status != 1;
        result.failed = result.error;
        result.bound = !result.error && info.type == 1;
        result.authed = result.bound;
        return result;
    }
}
