// Stand-in for the host app's RequestConfig: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class RequestConfig {
    public RequestConfig() {
    }
    public static class ResponseType extends com.zaltatro.common.network.response.ResponseType {
        public static final ResponseType JSON = new ResponseType();
        public static final ResponseType STRING = new ResponseType();
        public static final ResponseType TEXT = new ResponseType();
        public static final ResponseType BYTES = new ResponseType();
        public static final ResponseType RAW = new ResponseType();
        public static final ResponseType XML = new ResponseType();
        public static final ResponseType PROTOBUF = new ResponseType();
    }
}
