// Stand-in for the host app's KtvRequest: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.base;

public class KtvRequest {
    public KtvRequest() {
    }
    public static java.lang.Object create(java.lang.String a0) {
        return null;
    }
}
