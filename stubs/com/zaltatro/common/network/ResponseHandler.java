// Stand-in for the host app's ResponseHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class ResponseHandler {
    public ResponseHandler() {
    }
    public static class ResponseType {
        public ResponseType() {
        }
        public static com.zaltatro.common.network.ResponseHandler.ResponseType BYTES;
    }
}
