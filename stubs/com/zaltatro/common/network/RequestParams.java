// Stand-in for the host app's RequestParams: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class RequestParams {
    public RequestParams() {
    }
    public static java.lang.Object create() {
        return null;
    }
}
