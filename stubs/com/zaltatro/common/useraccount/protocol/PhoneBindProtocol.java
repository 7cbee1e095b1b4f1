// Stand-in for the host app's PhoneBindProtocol: the host is not part of this module; only what the module calls.
// Answers whether the signed-in user has a bound phone; the stand-in user has none.
package com.zaltatro.common.useraccount.protocol;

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
        return new Result();
    }
}
