// Stand-in for the host app's NetworkClient: the host is not part of this module; only what the module calls.
// Sends the request synchronously through HostHttp to the stand-in backend and fills the handler.
package com.zaltatro.common.network;

public class NetworkClient {
    private static final NetworkClient INSTANCE = new NetworkClient();

    public static class ResponseType {
        public static final ResponseType JSON = new ResponseType();
        public static final ResponseType TEXT = new ResponseType();
        public static final ResponseType BYTES = new ResponseType();
    }
    public NetworkClient() {
    }
    public static com.zaltatro.common.network.NetworkClient getInstance() {
        return INSTANCE;
    }
    public void request(java.lang.Object request, java.lang.Object handler) {
        HostHttp.deliver(request, handler);
    }
    public void execute(java.lang.Object request, java.lang.Object handler) {
        HostHttp.deliver(request, handler);
    }
}
