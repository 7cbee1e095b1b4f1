// Stand-in for the host app's RequestBuilder: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class RequestBuilder {
    public RequestBuilder() {
    }
    public static java.lang.Object create() {
        return null;
    }
}
