// Stand-in for the host app's NetworkTypes: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class NetworkTypes {
    public NetworkTypes() {
    }
    public static class ResponseType {
        public ResponseType() {
        }
        public static com.zaltatro.common.network.NetworkTypes.ResponseType DEFAULT;
        public static com.zaltatro.common.network.NetworkTypes.ResponseType JSON;
    }
}
