// Stand-in for the host app's NetResponse: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class NetResponse {
    public NetResponse() {
    }
    public static class ResponseType {
        public static final ResponseType JSON = new ResponseType();
    }
}
