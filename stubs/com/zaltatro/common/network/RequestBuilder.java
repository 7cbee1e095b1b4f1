// Stand-in for the host app's RequestBuilder: the host is not part of this module; only what the module calls.
// The same parameter builder as RequestParamsBuilder.
package com.zaltatro.common.network;

public class RequestBuilder extends RequestParamsBuilder {
    public RequestBuilder() {
    }
    public static com.zaltatro.common.network.RequestBuilder create() {
        return new RequestBuilder();
    }
}
