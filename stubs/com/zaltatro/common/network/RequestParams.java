// Stand-in for the host app's RequestParams: the host is not part of this module; only what the module calls.
// The same parameter builder as RequestParamsBuilder.
package com.zaltatro.common.network;

public class RequestParams extends RequestParamsBuilder {
    public RequestParams() {
    }
    public static com.zaltatro.common.network.RequestParams create() {
        return new RequestParams();
    }
}
