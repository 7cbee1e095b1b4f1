// Stand-in for the host app's NetworkRequestBuilder: the host is not part of this module; only what the module calls.
// The same parameter builder as RequestParamsBuilder.
package com.zaltatro.common.network;

public class NetworkRequestBuilder extends RequestParamsBuilder {
    public NetworkRequestBuilder() {
    }
    public static com.zaltatro.common.network.NetworkRequestBuilder create() {
        return new NetworkRequestBuilder();
    }
}
