// Stand-in for the host app's HttpConstants: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class HttpConstants {
    public HttpConstants() {
    }
    public static class ResponseType {
        public ResponseType() {
        }
        public static com.zaltatro.common.network.HttpConstants.ResponseType TEXT;
        public static com.zaltatro.common.network.HttpConstants.ResponseType BYTES;
    }
}
