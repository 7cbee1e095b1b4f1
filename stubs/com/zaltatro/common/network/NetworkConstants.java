// Stand-in for the host app's NetworkConstants: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class NetworkConstants {
    public NetworkConstants() {
    }
    public static class ResponseType {
        public static final ResponseType JSON = new ResponseType();
    }
}
