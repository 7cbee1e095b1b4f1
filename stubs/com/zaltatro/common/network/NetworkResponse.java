// Stand-in for the host app's NetworkResponse: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class NetworkResponse {
    public NetworkResponse() {
    }
    public static class ResponseType {
        public static final ResponseType BYTE = new ResponseType();
    }
}
