// Stand-in for the host app's NetworkRequestBuilder: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class NetworkRequestBuilder {
    public NetworkRequestBuilder() {
    }
    public static java.lang.Object create() {
        return null;
    }
}
